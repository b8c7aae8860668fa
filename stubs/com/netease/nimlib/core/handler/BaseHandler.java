// Stand-in for the NetEase IM SDK (com.netease.nimlib.core.handler.BaseHandler): handles one kind of protocol response.
package com.netease.nimlib.core.handler;

import com.netease.nimlib.core.response.ProtocolMessage;

public abstract class BaseHandler {
    public abstract void handle(ProtocolMessage message);
}
