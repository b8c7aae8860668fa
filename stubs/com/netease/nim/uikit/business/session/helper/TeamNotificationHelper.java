// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.helper.TeamNotificationHelper: the text of a team notification message.
package com.netease.nim.uikit.business.session.helper;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

public class TeamNotificationHelper {

    public static String getTeamNotificationText(String teamId, String fromAccount, NotificationAttachment attachment) {
        String from = name(fromAccount);
        String targets = names(attachment.getTargets());
        switch (attachment.getType()) {
            case InviteMember:
                return from + "邀请" + targets + "加入群";
            case KickMember:
                return targets + "已被移出群";
            case LeaveTeam:
                return from + "离开了群";
            case UpdateTeam:
                return from + "更新了群资料";
            case DismissTeam:
                return "群" + TeamHelper.getTeamName(teamId) + "已解散";
            case PassTeamApply:
                return targets + "加入了群";
            case TransferOwner:
                return from + "将群转移给" + targets;
            case AddTeamManager:
                return targets + "被任命为管理员";
            case RemoveTeamManager:
                return targets + "被撤销管理员身份";
            case AcceptInvite:
                return from + "接受了" + targets + "的入群邀请";
            default:
                return "[群通知]";
        }
    }

    private static String names(List<String> accounts) {
        StringBuilder sb = new StringBuilder();
        for (String account : accounts) {
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(name(account));
        }
        return sb.toString();
    }

    private static String name(String account) {
        if (account != null && account.equals(NimUIKit.getAccount())) {
            return "你";
        }
        UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(account);
        return info != null && info.getName() != null ? info.getName() : account;
    }
}
