// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.recent.TeamMemberAitHelper: finds team messages that @ the logged-in user and marks their recent contact.
package com.netease.nim.uikit.business.recent;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TeamMemberAitHelper {

    public static final String KEY_AIT = "ait";
    private static final String AIT_ALL = "@所有人";

    /** A received team message whose text names the user as "@name" (or "@所有人"). */
    public static boolean isAitMessage(IMMessage message) {
        // This stub finds an @ by searching the text for "@name", "@account" or "@所有人"; the kit
        // decides it from the message's member push option, forced for everyone or listing the
        // logged-in account.
        if (message == null || message.getSessionType() != SessionTypeEnum.Team
                || message.getDirect() != MsgDirectionEnum.In || message.getContent() == null) {
            return false;
        }
        String content = message.getContent();
        if (content.contains(AIT_ALL)) {
            return true;
        }
        String account = NimUIKit.getAccount();
        if (account == null) {
            return false;
        }
        UserInfo me = NimUIKit.getUserInfoProvider().getUserInfo(account);
        String name = me != null && me.getName() != null ? me.getName() : account;
        return content.contains("@" + name) || content.contains("@" + account);
    }

    /** Marks the recent contact as having @ messages (the list shows it until the chat is read). */
    public static void setRecentContactAited(RecentContact recentContact, Set<IMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        Map<String, Object> extension = recentContact.getExtension();
        extension = extension == null ? new HashMap<String, Object>() : new HashMap<>(extension);
        extension.put(KEY_AIT, true);
        recentContact.setExtension(extension);
    }

    public static boolean hasAitExtension(RecentContact recentContact) {
        Map<String, Object> extension = recentContact.getExtension();
        return extension != null && Boolean.TRUE.equals(extension.get(KEY_AIT));
    }
}
