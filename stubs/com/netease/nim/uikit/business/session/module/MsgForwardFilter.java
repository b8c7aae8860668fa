// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.module.MsgForwardFilter.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgForwardFilter {

    /** True keeps the message out of forwarding. */
    boolean shouldIgnore(IMMessage message);
}
