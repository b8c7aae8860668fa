// Stand-in for the NetEase IM SDK (com.netease.nimlib.core.request.BaseRequest): a request of the IM wire protocol, addressed by service and command id.
package com.netease.nimlib.core.request;

import com.netease.nimlib.net.proto.codec.ProtoPacket;

public abstract class BaseRequest {
    public abstract ProtoPacket buildPacket();

    public abstract byte getServiceId();

    public abstract byte getCommandId();
}
