/*
 * Shares a web link card with a title, description and thumbnail image to Weixin or QQ through
 * ShareAction, and reports whether either client is installed. Both public share methods funnel
 * into share2 and differ only in the SHARE_MEDIA target. The share outcome is only logged, so
 * callers learn nothing of success, failure or cancel. The platform keys used here are registered
 * by AnalyticsManager.init.
 */
package com.miritor.passionet.commonsdk.analytics;

import android.app.Activity;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {

    public void shareToWeixin(Activity activity,
                              String title, String inviteUrl, String content, String thumb) {
        share2(activity, title, inviteUrl, content, thumb, SHARE_MEDIA.WEIXIN);
    }

    public void shareToQq(Activity activity,
                          String title, String inviteUrl, String content, String thumb) {
        share2(activity, title, inviteUrl, content, thumb, SHARE_MEDIA.QQ);
    }

    public boolean isWeixinInstalled(Activity activity) {
        return UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
    }

    public boolean isQqInstalled(Activity activity) {
        return UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ);
    }

    /**
     * Releases the UMShareAPI instance obtained for this activity.
     */
    public void release2(Activity activity) {
        UMShareAPI.get(activity).release();
    }

    private void share2(Activity activity,
                        String title, String inviteUrl, String content, String thumb, SHARE_MEDIA share_media) {
        LogUtil.logVerbose("title=" + title + ", inviteUrl=" + inviteUrl + ", text=" + content +
                ", imageUrl=" + thumb + ", share_media=" + share_media);
        // thumb is passed as is to UMImage and becomes the card's thumbnail; inviteUrl is the link
        // the card carries.
        UMImage image = new UMImage(activity, thumb);
        UMWeb web = new UMWeb(inviteUrl);
        web.setTitle(title);
        web.setDescription(content);
        web.setThumb(image);
        // Platform, media and callback are all set on the ShareAction before share() launches it
        // from this activity.
        new ShareAction(activity).setPlatform(share_media)
                .withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                //分享开始的回调
                LogUtil.logVerbose("share_media=" + share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                //分享成功的回调
                LogUtil.logVerbose("share_media=" + share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                //分享失败的回调
                LogUtil.logVerbose("share_media=" + share_media + ", throwable=" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                //分享取消的回调
                LogUtil.logVerbose("share_media=" + share_media);
            }
        })
                .share();
    }

}
