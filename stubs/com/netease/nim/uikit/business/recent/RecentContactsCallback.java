// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.recent.RecentContactsCallback (what the recent contacts list reports and asks its host).
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {

    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** The digest of a custom message; null lets the list make its own. */
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    /** The digest of a tip; null lets the list make its own. */
    String getDigestOfTipMsg(RecentContact recent);
}
