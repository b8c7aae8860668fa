// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.module.ModuleProxy (what a chat screen offers its parts).
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {

    /** Sends the message in the chat and shows it; false when it was not sent. */
    boolean sendMessage(IMMessage msg);

    /** Removes the message from the chat and from local history. */
    void deleteMessage(IMMessage msg);
}
