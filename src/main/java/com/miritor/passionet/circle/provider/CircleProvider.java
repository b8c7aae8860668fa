package com.miritor.passionet.circle.provider;

import android.app.Activity;
import android.content.Context;

import com.miritor.passionet.circle.bean.CircleNotificationModel;
import com.miritor.passionet.circle.bean.Link;
import com.miritor.passionet.circle.provider.callback.LocationCallback;
import com.miritor.passionet.circle.view.contract.CircleLoadView;

import java.util.List;

/**
 * 圈子提供者（由宿主应用实现，圈子通过它使用账号、好友、消息、定位与分享）
 */

public interface CircleProvider {

    /**
     * 删除一条圈子提醒
     *
     * @return 删除的条数，-1表示失败
     */
    int deleteNotification(CircleNotificationModel circleNotificationModel);

    /**
     * 获取提醒消息（按页）
     *
     * @param type 当前账号
     */
    List<CircleNotificationModel> getNotifications(int pageNo, int pageSize, String type);

    /**
     * 申请加好友
     */
    void requestAddFriend(Activity context, String accId);

    /**
     * 分享动态到聊天
     *
     * @param avatar      头像
     * @param author      作者
     * @param postId      动态id
     * @param thumb       首图
     * @param content     摘要或内容
     * @param linkJson    链接（json）
     * @param scope       范围
     * @param position    列表位置
     * @param requestCode 请求码
     */
    void sharePost(Activity activity, String avatar, String author, long postId, String thumb,
                   String content, String linkJson, int scope, int position, int requestCode);

    /**
     * 请求定位接口
     */
    void startLocation(Context context, LocationCallback callback);

    /**
     * 打开与该用户的聊天
     */
    void startChat(Context context, String accId);

    /**
     * 打开用户主页
     */
    void openUserPage(Context context, String accId, int type);

    /**
     * 加回好友（粉丝），完成后回调 showLoading
     */
    void updateFriend(String accId, CircleLoadView mView);

    /**
     * 设置是否有圈子新消息
     */
    void setNewNotification(boolean hasNew);

    /**
     * 是否不是好友
     */
    boolean isPostLiked(String accId);

    /**
     * 当前用户昵称
     */
    String getNickName();

    /**
     * 评论通知（from 0--评论动态 1--回复评论）
     */
    void onPostCommented(int from, String accId, String id, String postId, String content,
                         String thumb, Link link);

    /**
     * 是否是好友
     */
    boolean isFriend(String accId);

    /**
     * 关注通知
     */
    void onPostFollowed(int from, String accId, String id, String postId, String content,
                        String thumb, Link link);

    /**
     * 是否有圈子新消息
     */
    boolean isNewNotification();

    /**
     * 当前账号
     */
    String getAccount();

    /**
     * 圈子新消息广播的Action
     */
    String getNotificationAction();

    /**
     * 点赞通知（from 0--赞动态 1--赞评论）
     */
    void onPostLiked(int from, String accId, String id, String postId, String content,
                     String thumb, Link link);
}
