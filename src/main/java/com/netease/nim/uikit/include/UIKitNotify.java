/*
 * Contract the host app implements so the UI kit can read app-side data and open app screens.
 * Query methods return friends, blacklists, teams, members, login info and the latest
 * notifications. Start and upload methods open host activities for profiles, teams, votes, albums
 * and cards. The ForResult variants take an Activity rather than a Context, since starting an
 * activity for a result needs one.
 */
package com.netease.nim.uikit.include;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.netease.nim.uikit.data.callback.OnVoteConfirmCallback;
import com.netease.nim.uikit.data.socialinterface.BeBlackListModelInterface;
import com.netease.nim.uikit.data.socialinterface.BlacklistModelInterface;
import com.netease.nim.uikit.data.socialinterface.FriendInfoModelInterface;
import com.netease.nim.uikit.data.socialinterface.TeamMemberModelInterface;
import com.netease.nim.uikit.data.socialinterface.TeamModelInterface;
import com.netease.nim.uikit.data.socialinterface.UserInfoModelInterface;

import java.util.List;

/**
 * UIKit 为 APP 提供的信息是通过 notify 实现的。
 */

public interface UIKitNotify {

    List<FriendInfoModelInterface> getFriendList();

    void startPersonalInfo(@NonNull Context context, @NonNull String userId);

    /**
     * The extra int is passed through as the code that identifies the returned result.
     */
    void startPersonalInfoForResult(@NonNull Activity context, @NonNull String userId, int getinfoCode);

    void startTeamInformation(@NonNull Context activity, @NonNull String teamId);

    void startTeamForResult(@NonNull Activity activity, @NonNull String teamId);

    void startVoteActivity(Activity activity, String teamId);

    void startVotePopup(@NonNull Activity activity, NotificationModel notificationModel, OnVoteConfirmCallback callback);

    void startVoteDetailForResult(@NonNull Activity activity, long voteId);

    void startTeamNotifyActivity(Activity activity, String teamId);

    void startTeamAlbum(@NonNull Activity activity, @NonNull String teamId, int requestCode);

    /**
     * Uploads the image at imgPath to the team album with an optional name, detail text and an
     * open flag.
     */
    void uploadTeamAlbum(@NonNull Activity activity, @NonNull String teamId, @NonNull String imgPath, String imgName, String imgDetail, boolean isOpen);

    /**
     * The card number and version and the sender's account are passed through to the host;
     * requestCode is the request code of the result.
     */
    void startCardInfoForResult(@NonNull Activity activity, @NonNull long cardNo, int version, String imAccount, int requestCode);

    String getDownloadDirectory(Context context);

    LoginUserInfo getLoginUserInfo();

    boolean isChangeSkin(Context context);

    String getChatBg();

    /**
     * 置顶会话
     */
    void top(String sessionId, short top);

    UserInfoModelInterface queryFriend(String friendId);

    /**
     * Overload of queryFriend that also takes a GetNickNameCallBack, which is handed a nickname
     * string.
     */
    UserInfoModelInterface queryFriend(String friendId, GetNickNameCallBack callBack);

    List<BlacklistModelInterface> getBlacklists();
    List<BeBlackListModelInterface> getBeBlackLists();
    /**
     * The latest-notification queries return a single NotificationModel, filtered by sender id, by
     * team id, or not at all.
     */
    NotificationModel queryLatestVoteNotification(String fromID);
    NotificationModel queryLatestNotification();
    List<TeamMemberModelInterface> getTeamMemberModels(String currentTeamId);
    NotificationModel queryLatestTeamNotification(String currentTeamId);
    /**
     * The two delete methods return a boolean result for notifications matched by sender id.
     */
    boolean deletetVoteNotification(String fromID);

    boolean deletetTeamNotification(String fromID);

    UserInfoModelInterface createUserInfo(String nick, String avatar, String actName);

    List<TeamModelInterface> getMyTeamList();

    /**
     * Looks up one member by team id and account.
     */
    TeamMemberModelInterface getTeamMember(String tid, String account);
}
