// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.api.model.recent.RecentCustomization (digest line of a recent contact).
package com.netease.nim.uikit.api.model.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentCustomization {

    /** The digest shown for the contact's last message; the plain content by default. */
    public String getDefaultDigest(RecentContact recent) {
        // Every message type gives its plain content in this stub; the kit's RecentCustomization
        // gives bracketed labels such as "[图片]" for pictures, voice, video, files and other
        // non-text messages.
        return recent.getContent();
    }
}
