/*
 * Supplies the NIM UI kit with data and navigation from the social module by implementing its
 * UIKitNotify interface. List getters read the caches of FriendManager and TeamManager and copy
 * them into new lists typed as the kit's model interfaces. Single lookups and notification queries
 * delegate to FriendManager, TeamManager and NotificationManager. Start methods open this module's
 * activities or dialogs. Two of them look up the current user's team membership through
 * SocialManager's user info to compute a flag passed to the album screens.
 */
package com.miritor.passionet.social.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.model.AppTheme;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.storage.StoragePaths;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.data.ChatBackgroundManager;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.data.NotificationManager;
import com.miritor.passionet.social.data.TeamManager;
import com.miritor.passionet.social.model.BeBlacklistModel;
import com.miritor.passionet.social.model.BlacklistModel;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.model.MyTeamModel;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.presenter.MyTeamsPresenter;
import com.miritor.passionet.social.response.ChatBgRes;
import com.miritor.passionet.social.uikit.activity.BussinessDetailListActivity;
import com.miritor.passionet.social.uikit.dialog.VoteNotificationDialog;
import com.miritor.passionet.social.view.activity.ApplyJoinTeamActivity;
import com.miritor.passionet.social.view.activity.TeamAlbumActivity;
import com.miritor.passionet.social.view.activity.TeamInformationActivity;
import com.miritor.passionet.social.view.activity.TeamNoticeActivity;
import com.miritor.passionet.social.view.activity.UploadTeamAlbumActivity;
import com.miritor.passionet.social.view.activity.VoteActivity;
import com.miritor.passionet.social.view.activity.VoteDetailActivity;
import com.netease.nim.uikit.data.callback.IsMemberCallback;
import com.netease.nim.uikit.data.callback.OnVoteConfirmCallback;
import com.netease.nim.uikit.data.socialinterface.BeBlackListModelInterface;
import com.netease.nim.uikit.data.socialinterface.BlacklistModelInterface;
import com.netease.nim.uikit.data.socialinterface.FriendInfoModelInterface;
import com.netease.nim.uikit.data.socialinterface.TeamMemberModelInterface;
import com.netease.nim.uikit.data.socialinterface.TeamModelInterface;
import com.netease.nim.uikit.data.socialinterface.UserInfoModelInterface;
import com.netease.nim.uikit.include.GetNickNameCallBack;
import com.netease.nim.uikit.include.LoginUserInfo;
import com.netease.nim.uikit.include.UIKitNotify;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UIKitNotifyImpl implements UIKitNotify {
    @Override
    public void top(@NonNull String sessionId, short tag) {
        // Forwards the sticky-chat tag for the session to TeamManager unchanged.
        TeamManager.getInstance().updateStickyChat(sessionId, tag);
    }

    /**
     * Copies the cached blacklist into a fresh list so the kit never receives null: a null or
     * empty cache yields an empty ArrayList. addAll copies references, so the elements themselves
     * are shared. The copy is also what widens List<BlacklistModel> to the interface type, since
     * Java generics are invariant.
     */
    @Override
    public List<BlacklistModelInterface> getBlacklists() {
        List<BlacklistModel> list = FriendManager.getInstance().getCachedBlacklist();
        List<BlacklistModelInterface> result = new ArrayList<>();

        if (list != null && !list.isEmpty()) {
            result.addAll(list);
        }

        return result;
    }

    /**
     * Same null-to-empty copy as getBlacklists, applied to FriendManager's cached be-blacklist.
     */
    @Override
    public List<BeBlackListModelInterface> getBeBlackLists() {
        List<BeBlacklistModel> list = FriendManager.getInstance().getCachedBeBlacklist();
        List<BeBlackListModelInterface> result = new ArrayList<>();

        if (list != null && !list.isEmpty()) {
            result.addAll(list);
        }

        return result;
    }

    /**
     * Same copy pattern for one team's members; when TeamManager returns null for the id, the
     * result is an empty list.
     */
    @Override
    public List<TeamMemberModelInterface> getTeamMemberModels(String teamId) {
        List<TeamMemberModel> list = TeamManager.getInstance().getTeamMembers(teamId);
        List<TeamMemberModelInterface> result = new ArrayList<>();

        if (list != null && !list.isEmpty()) {
            result.addAll(list);
        }

        return result;
    }

    @Override
    public TeamMemberModelInterface getTeamMember(String teamId, String account) {
        return TeamManager.getInstance().getTeamMember(teamId, account);
    }

    @Override
    public UserInfoModelInterface queryFriend(String account) {
        return FriendManager.getInstance().getCachedUserInfo(account);
    }

    /**
     * Unlike the cache-only overload above, this passes the nickname callback on to
     * FriendManager.getUserInfo and returns its direct result.
     */
    @Override
    public UserInfoModelInterface queryFriend(String account, GetNickNameCallBack callBack) {
        return FriendManager.getInstance().getUserInfo(account, callBack);
    }

    /**
     * Same null-to-empty copy over the cached friends.
     */
    @Override
    public List<FriendInfoModelInterface> getFriendList() {
        List<FriendInfoModel> list = FriendManager.getInstance().getCachedFriends();
        List<FriendInfoModelInterface> result = new ArrayList<>();

        if (list != null && !list.isEmpty()) {
            result.addAll(list);
        }

        return result;
    }

    /**
     * Same null-to-empty copy over the cached teams.
     */
    @Override
    public List<TeamModelInterface> getMyTeamList() {
        List<MyTeamModel> list = TeamManager.getInstance().getCachedTeams();
        List<TeamModelInterface> result = new ArrayList<>();

        if (list != null && !list.isEmpty()) {
            result.addAll(list);
        }

        return result;
    }

    @Override
    public String getDownloadDirectory(Context context) {
        return StoragePaths.getDownloadsDir(context, true);
    }

    @Override
    public LoginUserInfo getLoginUserInfo() {
        // Builds a new LoginUserInfo on each call holding only the IM account, nickname and
        // avatar; the login account, coordinates and region are not carried over.
        SocialUserInfo socialUserInfo = SocialManager.getInstance().getParams().getSocialUserInfo();
        LoginUserInfo loginUserInfo = new LoginUserInfo();
        loginUserInfo.imAct = socialUserInfo.imAct;
        loginUserInfo.nick = socialUserInfo.nick;
        loginUserInfo.avatar = socialUserInfo.avatar;

        return loginUserInfo;
    }

    @Override
    public void uploadTeamAlbum(@NonNull Activity activity, @NonNull String teamId, @NonNull String source, String thumb, String filename, boolean gif) {
        // Looks up the current user by IM account in this team. The boolean sent to
        // UploadTeamAlbumActivity is true only for a cached member whose role is 1 or 2, and false
        // when no member record is found.
        TeamMemberModel teamMemberModel = TeamManager.getInstance().getTeamMember(teamId, SocialManager.getInstance().getParams().getSocialUserInfo().imAct);
        UploadTeamAlbumActivity.startWithUrl(activity, teamId, source, thumb, teamMemberModel != null && (teamMemberModel.role == 2 || teamMemberModel.role == 1), filename, gif);
    }

    @Override
    public UserInfoModelInterface createUserInfo(String im_act, String nick, String avator_s) {
        // Creates a detached UserInfoModel holding only the three given values; nothing is stored
        // in FriendManager.
        UserInfoModel model = new UserInfoModel();
        model.im_act = im_act;
        model.nick = nick;
        model.avator_s = avator_s;

        return model;
    }

    @Override
    public NotificationModel queryLatestNotification() {
        return NotificationManager.getInstance().getLatestNotification();
    }

    @Override
    public void startTeamAlbum(@NonNull Activity activity, @NonNull String team_id, int requestCode) {
        // Uses the same role 1 or 2 test as uploadTeamAlbum to compute the boolean passed to
        // TeamAlbumActivity, together with the request code.
        TeamMemberModel teamMemberModel = TeamManager.getInstance().getTeamMember(team_id, SocialManager.getInstance().getParams().getSocialUserInfo().imAct);
        TeamAlbumActivity.start(activity, team_id, teamMemberModel != null && (teamMemberModel.role == 2 || teamMemberModel.role == 1), requestCode);
    }

    @Override
    public void startTeamInformation(@NonNull Context context, @NonNull String teamId) {
        TeamInformationActivity.start(context, teamId);
    }

    @Override
    public void startPersonalInfo(@NonNull Context context, @NonNull String userId) {
        // Delegates to the object from SocialManager's getParams, calling openChatPageForResult
        // with a fixed request code of 0.
        SocialManager.getInstance().getParams().openChatPageForResult(context, userId, 0);
    }

    @Override
    public void startPersonalInfoForResult(@NonNull Activity activity, @NonNull String userId, int resultCode) {
        SocialManager.getInstance().getParams().openTeamPageForResult(activity, userId, resultCode);
    }

    @Override
    public void startTeamForResult(@NonNull final Activity activity, @NonNull final String teamId) {
        // ApplyJoinTeamActivity opens only from inside the IsMemberCallback, so the screen appears
        // after the membership check reports. It uses the team id the callback supplies rather
        // than the method argument.
        new MyTeamsPresenter().checkMember(teamId, new IsMemberCallback() {
            @Override
            public void isMember(String teamId, boolean isMember) {
                ApplyJoinTeamActivity.start(activity, teamId, isMember);
            }
        });
    }

    @Override
    public void startCardInfoForResult(@NonNull Activity activity, @NonNull long cardNo, int version, String imAccount, int requestCode) {
        // Arguments pass straight through to BussinessDetailListActivity.start.
        BussinessDetailListActivity.start(activity, cardNo, version, imAccount, requestCode);
    }

    @Override
    public String getChatBg() {
        // Returns the local file path of the current chat background, or null when
        // ChatBackgroundManager has none.
        ChatBgRes.BackgroudListBean bean = ChatBackgroundManager.getInstance().getCurrentBackground();
        if (null != bean) {
            return bean.getLocalPath();
        } else {
            return null;
        }
    }

    @Override
    public boolean isChangeSkin(Context context) {
        //替换皮肤
        String appCurrentThemeValue = (String) ConfigStore.loadConfig(context, "apply_app_theme", "white_theme");
        // The theme name read from config under apply_app_theme defaults to white_theme, and
        // loading its AppTheme falls back to a new empty AppTheme. A skin counts as applied only
        // when localPath is non-empty and that file exists on disk, so a deleted theme file yields
        // false.
        AppTheme appTheme = ConfigStore.loadAppTheme(context, appCurrentThemeValue, new AppTheme());
        return !TextUtils.isEmpty(appTheme.localPath) && new File(appTheme.localPath).exists();
    }

    @Override
    public void startVoteDetailForResult(@NonNull Activity activity, long id) {
        // Always opens the detail screen with its third argument false.
        VoteDetailActivity.start(activity, id, false);
    }

    @Override
    public void startVotePopup(@NonNull Activity activity, NotificationModel model, OnVoteConfirmCallback callback) {
        // The dialog is built from the notification model and given the confirm callback before it
        // is shown. It is attached to the activity's platform FragmentManager under the tag
        // VoteNotificationDialog.
        VoteNotificationDialog dialog = VoteNotificationDialog.newInstance(model);
        dialog.setCallback(callback);
        dialog.show(activity.getFragmentManager(), "VoteNotificationDialog");
    }

    @Override
    public NotificationModel queryLatestVoteNotification(String account) {
        // Vote notifications are looked up among NotificationManager's friend notifications, keyed
        // by account.
        return NotificationManager.getInstance().getFriendNotification(account);
    }

    @Override
    public NotificationModel queryLatestTeamNotification(String teamId) {
        // Team notifications come from NotificationManager's system notifications, keyed by team
        // id.
        return NotificationManager.getInstance().getSystemNotification(teamId);
    }

    @Override
    public boolean deletetVoteNotification(String account) {
        // Removes the friend notification stored for this account through NotificationManager.
        NotificationManager.getInstance().deleteFriendNotification(account);
        return false;
    }

    @Override
    public boolean deletetTeamNotification(String teamId) {
        // Removes the system notification stored for this team through NotificationManager.
        NotificationManager.getInstance().deleteSystemNotification(teamId);
        return false;
    }

    @Override
    public void startVoteActivity(Activity activity, String teamId) {
        // Passes the team id under the extra key team_id, which VoteActivity must read by that
        // name.
        Intent intent = new Intent(activity, VoteActivity.class);
        intent.putExtra("team_id", teamId);
        activity.startActivity(intent);
    }

    @Override
    public void startTeamNotifyActivity(Activity activity, String teamId) {
        TeamNoticeActivity.start(activity, teamId);
    }

}
