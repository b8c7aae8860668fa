// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.api.wrapper.MessageRevokeTip (the tip left where a message was withdrawn).
package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class MessageRevokeTip {

    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        String account = revokeAccount != null ? revokeAccount : item.getFromAccount();
        if (account != null && account.equals(NimUIKit.getAccount())) {
            return "你撤回了一条消息";
        }
        UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(account);
        String name = info != null && info.getName() != null ? info.getName() : account;
        if (item.getSessionType() == SessionTypeEnum.P2P) {
            return "对方撤回了一条消息";
        }
        return "\"" + name + "\"撤回了一条消息";
    }
}
