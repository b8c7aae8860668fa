/*
 * Wraps MobclickAgent event and page tracking, plus share-platform key setup, behind one
 * process-wide instance. init must run first: it stores the enabled flag and application context,
 * configures the SDK and registers the Weixin and QQ keys that ShareHelper's share calls rely on.
 * Every track call checks the flag, so while tracking is off, or before init, it returns without
 * reaching the SDK. The ShareHelper is created along with the instance and handed out unchanged.
 */
package com.miritor.passionet.commonsdk.analytics;

import android.content.Context;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

/**
 * 埋点统计
 */

public class AnalyticsManager {

    /**
     * Starts false, so nothing is sent until init turns it on; it also guards every read of
     * context, which init sets at the same time.
     */
    private boolean enabled;
    private Context context;
    private ShareHelper shareHelper = new ShareHelper();

    private AnalyticsManager() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization runs that construction once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final AnalyticsManager instance = new AnalyticsManager();
    }

    public static AnalyticsManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context application, String umengAppKey, String umengChannel,
                     String weixinAppId, String weixinAppSecret,
                     String qqAppId, String qqAppKey,
                     boolean umengEnable) {
        enabled = umengEnable;
        // Keeping only the application context means the singleton never holds on to an Activity
        // passed in as application.
        context = application.getApplicationContext();

        LogUtil.logInfo("umengChannel=" + umengChannel);
        // 友盟appkey、渠道、设备类型
        UMConfigure.init(context, umengAppKey, umengChannel, UMConfigure.DEVICE_TYPE_PHONE, "");
        //微信的appID、appSecret
        PlatformConfig.setWeixin(weixinAppId, weixinAppSecret);
        //QQ和Qzone的appID、appKey
        PlatformConfig.setQQZone(qqAppId, qqAppKey);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //控制台关闭、开启日志
        UMConfigure.setLogEnabled(!umengEnable);
        //捕获未处理异常
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    /**
     * isPause false reports a resume and true reports a pause, so callers pair it with the
     * activity's own resume and pause.
     */
    public void trackPage(boolean isPause, Context activity) {
        if (enabled) {
            if (!isPause) {
                MobclickAgent.onResume(activity);
            } else {
                MobclickAgent.onPause(activity);
            }
        }
    }

    public ShareHelper getShareHelper() {
        return shareHelper;
    }

    private void trackEvent(String eventId, String eventLabel) {
        if (enabled) {
            MobclickAgent.onEvent(context, eventId, eventLabel);
        }
    }

    /**
     * 埋点
     */
    public void trackPrivateChat() {
        trackEvent("privatechat", "私密聊天确认");
    }

    public void trackFavorite() {
        trackEvent("favorite", "收藏");
    }

    //分享
    public void trackWeixinInvite() {
        trackEvent("weixin", "微信邀请");
    }

    public void trackAddressListInvite() {
        trackEvent("address_list", "通讯录邀请");
    }

    public void trackQqInvite() {
        trackEvent("qq", "qq邀请");
    }

    public void trackVoiceCall() {
        trackEvent("voicecall", "语音电话");
    }

    public void trackVideoCall() {
        trackEvent("videocall", "视频电话");
    }

    public void trackBurnAfterReading() {
        trackEvent("burnafterreading", "阅后即焚");
    }

    public void trackSendFile() {
        trackEvent("sendfile", "文件发送");
    }

    public void trackGroupAlbumView() {
        trackEvent("groupalbum", "群相册查看");
    }


}
