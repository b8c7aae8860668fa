package com.miritor.passionet.circle.provider;

import android.app.Activity;
import android.content.Context;

import com.miritor.passionet.circle.bean.CircleNotificationModel;
import com.miritor.passionet.circle.bean.Link;
import com.miritor.passionet.circle.provider.callback.LocationCallback;
import com.miritor.passionet.circle.f.CircleLoadView;

import java.util.List;

/**
 * 圈子提供者
 */

public interface CircleProvider {

    /**
     * 是否有圈子消息
     *
     * @param circleNotificationModel 类型（CODE_A,CODE_B,CODE_C,CODE_D,CODE_E,CODE_F）比如CODE_A--！=0就有消息
     * @return 非0表示有消息
     */
    int getNotificationStatus(CircleNotificationModel circleNotificationModel);

    /**
     * 获取消息接口
     *
     * @param type trendsNotification 我的动态 bulletinBoard 通知公告 monthCard 邀请函
     */
    List<CircleNotificationModel> getNotifications(int pageNo, int pageSize, String type);

    /**
     * 跳转到圈子详情
     */
    void openPostDetail(Activity context, String postId);

    /**
     * 直播间跳转到圈子--动态详情
     *
     * @param postId      postId
     * @param postType    类型
     * @param postTime    动态创建时间
     * @param postUser    动态用户accid
     * @param replyPostId 动态id
     * @param postContent 帖子内容
     * @param postNumber  帖子个数
     * @param postScope   帖子范围（0--普通帖子 1--圈内 9--官方帖子）
     * @param contentType 内容类型
     */
    void openPostPage(Activity activity, String postId, String postType, long postTime, String postUser,
                      String replyPostId, String postContent, int postNumber, int postScope,
                      int contentType);

    /**
     * 请求定位接口
     */
    void requestLocation2(Context context, LocationCallback callback);

    /**
     * 跳转到圈子--话题详情
     *
     * @param context 上下文
     * @param text    name
     */
    void openTopic(Context context, String text);


    /**
     * 跳转修改账户接口
     */
    void openUserProfile(Context context, String accid, int type);

    /**
     * 圈子监听接口
     */
    void addCircleListener(String TAG, CircleLoadView mView);

    /**
     * 发送通知接口
     */
    void setAuditEnabled(boolean isAuditEnabled);

    /**
     * 讲座点赞接口
     */
    boolean isPostLiked(String postId);

    /**
     * @return 获取登录用本地的的token
     */
    String getLoginToken();

    /**
     * 举报接口
     */
    void reportPost(int from, String id, String postDigest, String postContent,
                    String accid, String userName, Link link);

    /**
     * 查询是否黑名单用户
     */
    boolean isBlocked(String accId);

    /**
     * 跳转转发页面
     */
    void forwardPost(int type, String id, String content, String author, String avatar, String imgUrl,
                     Link link);

    /**
     * 判断是否登录
     */
    boolean isLogin();


    /**
     * 获取当前登录用户的accId
     */
    String getCurrentUserId();

    /**
     * 获取通用base_url
     */
    String getBaseUrl();


    /**
     * 发布帖子入口
     *
     * @param from         0
     * @param title        ""
     * @param content      “”
     * @param resources    （图片路径）sd卡路径
     * @param videoUrl     （视频路径）sd卡路径
     * @param videoDynamic （视频解锁动态）sd卡路径
     * @param link         链接
     */
    void publishPost(int from, String title, String content,
                     String resources, String videoUrl, String videoDynamic, Link link);

}
