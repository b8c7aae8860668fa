// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.uinfo.UserInfoHelper, in the project's form: the title shown for a chat partner.
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class UserInfoHelper {

    public interface RemarkCallBack {
        void callBack(String titleName);
    }

    /** Hands the user's name (or the team's) to the callback; the account itself when none is known. */
    public static void getUserTitleName(String account, SessionTypeEnum sessionType, RemarkCallBack callBack) {
        String title;
        if (sessionType == SessionTypeEnum.Team) {
            title = TeamHelper.getTeamName(account);
        } else {
            UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(account);
            title = info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : account;
        }
        callBack.callBack(title);
    }
}
