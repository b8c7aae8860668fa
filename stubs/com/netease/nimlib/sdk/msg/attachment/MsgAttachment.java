// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.attachment.MsgAttachment): the attachment of a message, sent as the JSON toJson returns.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** @param send true for the copy that goes out to the receiver, false for the sender's local copy */
    String toJson(boolean send);
}
