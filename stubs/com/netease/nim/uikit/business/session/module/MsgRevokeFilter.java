// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.module.MsgRevokeFilter.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgRevokeFilter {

    /** True means the message may not be revoked. */
    boolean shouldIgnore(IMMessage message);
}
