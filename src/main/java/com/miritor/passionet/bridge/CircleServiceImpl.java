/*
 * Answers the circle module's CircleProvider calls by reading the login profile from LoginPrefs,
 * user data from FriendManager and stored notifications from NotificationManager, and by opening
 * app screens, the location picker and IM sessions. The like, comment and follow events each
 * serialize their Link to JSON with Gson and send a post notification under their own code: 7000,
 * 7001 or 7002. getNotifications converts stored NotificationModel rows into
 * CircleNotificationModel objects in the same order. The class keeps no fields of its own, so all
 * state lives in those shared singletons and preferences.
 */
package com.miritor.passionet.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miritor.passionet.circle.provider.CircleProvider;
import com.miritor.passionet.circle.provider.callback.LocationCallback;
import com.miritor.passionet.circle.bean.CircleNotificationModel;
import com.miritor.passionet.circle.bean.Link;
import com.miritor.passionet.circle.view.contract.CircleLoadView;
import com.miritor.passionet.circle.view.activity.SendNoteActivity;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.mvp.view.ActionView;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.data.NotificationManager;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.presenter.UserRelationPresenter;
import com.miritor.passionet.social.view.activity.ApplyVerifyMsgActivity;
import com.miritor.passionet.view.activity.PassionetPersonInfoActivity;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.business.customchat.CustomChatBuilder;
import com.netease.nim.uikit.common.forward.ForwardActivity;
import com.netease.nim.uikit.data.NotificationSharedPreferencesUtil;
import com.netease.nim.uikit.data.NotificationUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.include.GetNickNameCallBack;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：对外提供的圈子消息服务
 */
public class CircleServiceImpl implements CircleProvider {

    @Override
    public String getAccount() {
        // Returns the stored IM account id, or the empty string if none is saved; the cast
        // requires that the stored value is a String.
        return (String) LoginPrefs.getValue("imAccId", "");
    }

    @Override
    public String getNickName() {
        // Reads the saved nickname from the same preferences, with the empty string as the
        // default.
        return (String) LoginPrefs.getValue("nickName", "");
    }

    @Override
    public void startLocation(Context context, final LocationCallback callback) {
        LocationProvider locationProvider = NimUIKitImpl.getLocationProvider();
        // With no location provider registered, the method returns without calling the callback,
        // so the caller gets no result at all.
        if (locationProvider != null) {
            // The request is tagged with the SendNoteActivity simple name, for which the picker
            // answers (longitude, latitude, district, place name, null); the values are passed on
            // in that order, and SendNoteActivity reads a non-empty fifth value as an error.
            NimUIKitImpl.getLocationProvider().requestLocation(context, new LocationProvider.Callback() {

                @Override
                public void onSuccess(double longitude, double latitude, String address, String title, String extra) {
                    // The five values are passed on unchanged and in the order the provider gives
                    // them.
                    callback.onLocationResult(longitude, latitude, address, title, extra);
                }
            }, SendNoteActivity.class.getSimpleName(), null, null);
        }
    }

    @Override
    public boolean isPostLiked(String userId) {
        // The lookup passes a null callback, so only the result returned at once is used.
        UserInfoModel info = FriendManager.getInstance().getUserInfo(userId, (GetNickNameCallBack) null);
        // An unknown user, for whom the lookup gives null, counts as true.
        if (info == null) return true;
        // Any known user whose type is not 0 gives true; isFriend treats type 0 as a friend, so a
        // known friend gives false here.
        return info.getUType() != 0;
    }

    @Override
    public void requestAddFriend(Activity context, String userId) {
        // Opens the add-friend verification screen with an empty initial message.
        ApplyVerifyMsgActivity.startForAddFriend(context, userId,"");
    }

    @Override
    public void updateFriend(String userId, final CircleLoadView listener) {
        // Each call creates a new presenter.
        UserRelationPresenter presenter = new UserRelationPresenter();
        // The request goes through deleteFriendWithCallback, and the listener hears back only
        // through onActionDone.
        presenter.deleteFriendWithCallback(userId, new ActionView() {
            @Override
            public void onActionDone() {
                // The listener may be null, in which case the completion is ignored.
                if(listener!=null)
                {
                    listener.showLoading();
                }
            }
        });
    }

    @Override
    public void sharePost(Activity context, String pstOrCmtId, String authorNick, long postTime,
                             String headUrl, String authorId, String postContent, int topicType,
                             int position, int requestCode) {
        // The current account is the sender and topicType is turned into text, so 3 becomes "3".
        IMMessage message = CustomChatBuilder.createTopicMessage(
                NimUIKit.getAccount(), SessionTypeEnum.P2P, pstOrCmtId, authorNick, postTime, headUrl, authorId, postContent, topicType+"");
        Intent intent = new Intent(context, ForwardActivity.class);
        // The built message and the list position travel to ForwardActivity as extras under
        // "immessage" and "position".
        intent.putExtra("immessage", message);
        intent.putExtra("position", position);
        // The outcome comes back to the calling activity's onActivityResult with this requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPostLiked(int subType, String postId, String postUserName, String content,
                            String imgUrl, String nickName, Link mLink) {
        // A new Gson instance is made on each call; a null mLink serializes to the text "null".
        Gson g = new Gson();
        String link = g.toJson(mLink);
        // 7000 is the code for likes; subType is sent as decimal text, so 2 becomes "2".
        NotificationUtil.getInstance().sendPostNotification(
                7000, subType+"", postId, postUserName,
                content, imgUrl, nickName, link, true, true, true);
    }

    @Override
    public void onPostCommented(int subType, String postId, String postUserName, String content,
                           String imgUrl, String nickName, Link mLink) {
        Gson g = new Gson();
        String link = g.toJson(mLink);
        // Same path as onPostLiked, except that comments use code 7001.
        NotificationUtil.getInstance().sendPostNotification(
                7001, subType+"", postId, postUserName,
                content, imgUrl, nickName, link, true, true, true);
    }

    @Override
    public void onPostFollowed(int subType, String postId, String postUserName, String content,
                            String imgUrl, String nickName, Link mLink) {
        Gson g = new Gson();
        String link = g.toJson(mLink);
        // Same path again, with code 7002 for follows.
        NotificationUtil.getInstance().sendPostNotification(
                7002, subType+"", postId, postUserName,
                content, imgUrl, nickName, link, true, true, true);
    }

    @Override
    public List<CircleNotificationModel> getNotifications(int page, int count, String type) {

        // page, count and type are handed to the store unchanged, and any paging is done there.
        List<NotificationModel> notificationModels = NotificationManager.getInstance().queryNotifications(page, count, type);
        List<CircleNotificationModel> notificationModels2 = new ArrayList<>();
        CircleNotificationModel model;
        NotificationModel m;
        // A null or empty result gives an empty list, so callers never receive null.
        if (notificationModels != null && !notificationModels.isEmpty()) {

            for (int i = 0; i < notificationModels.size(); i++) {
                m = notificationModels.get(i);
                String contactId = m.getContactId();// 联系人id
                long time = m.getTime();// 消息发出时间
                String nickName1 = m.getNick();
                String avatar = m.getIcon();
                int subType = m.getSubType();// 消息类型
                String publishType = m.getPostType();
                String postId = m.getPostId();
                String pstOrCmtId = m.getPstOrCmtId();
                String postContent = m.getPostContent();
                String postPic = m.getPostPic();
                String praiseCount = m.getPraiseCount();
                String commentCount = m.getCommentCount();
                String followerCount = m.getFollowCount();

                // Each field is copied across one to one, and the third constructor argument is
                // always 0.
                model = new CircleNotificationModel(contactId, time,
                        0, nickName1,
                        avatar, subType, publishType,
                        postId,
                        pstOrCmtId,
                        postContent,
                        postPic,
                        praiseCount,
                        commentCount,
                        followerCount);
                notificationModels2.add(model);
            }
        }
        return notificationModels2;
    }

    @Override
    public int deleteNotification(CircleNotificationModel model) {

        // The post id and the subtype as text (subType 7001 becomes "7001") select the unread
        // count that this method returns.
        return NotificationManager.getInstance().getUnreadCount(model.getPostId(), "" + model.getSubType());
    }


    @Override
    public boolean isNewNotification() {
        // Reads false until a value has been saved under this key.
        return (boolean) NotificationSharedPreferencesUtil.getData("has_circle_notification", false);
    }

    @Override
    public void setNewNotification(boolean is) {
        // This writes the same "has_circle_notification" key that isNewNotification reads.
        NotificationSharedPreferencesUtil.saveData("has_circle_notification", is);
    }

    @Override
    public boolean isFriend(String userId) {
        // Uses findUserInfo rather than the getUserInfo lookup that isPostLiked uses; a missing
        // user is never a friend.
        UserInfoModel info = FriendManager.getInstance().findUserInfo(userId);
        return info != null && info.uType == 0;
    }

    @Override
    public String getNotificationAction() {
        // Returns the same fixed action name on every call.
        return "new_circle_notification";
    }

    @Override
    public void startChat(Context context, String topicId) {
        // topicId is used as the peer account of the one-to-one session that is opened.
        NimUIKit.startP2PSession(context, topicId);
    }

    @Override
    public void openUserPage(Context Context, String userId, int selectTab) {
        // The parameter named Context hides the Context type inside this method, but the call is
        // still a plain pass-through.
        PassionetPersonInfoActivity.launch(Context, userId, selectTab);
    }
}
