/*
 * Sets up the social module and routes callers into it. init2 starts the NetEase IM client with
 * saved credentials and notification options, prepares UIKit and red packets in the main process,
 * loads SocialConfig, opens the friend, team, sync and notification managers for the account, and
 * configures LinkedME. login points those managers at another account and starts a friend sync,
 * logout closes their databases, and destroy clears the held context and navigator and destroys
 * the managers. Other public methods open screens from a caller's Activity or fetch user details
 * over HTTP.
 */
package com.miritor.passionet.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.miritor.passionet.commonsdk.CommonSdk;
import com.miritor.passionet.commonsdk.crash.CrashReporter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.storage.StoragePaths;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.social.api.UserApi;
import com.miritor.passionet.social.bridge.SocialBridgeImpl;
import com.miritor.passionet.social.bridge.SocialNavigator;
import com.miritor.passionet.social.bridge.UIKitNotifyImpl;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.data.FriendSyncManager;
import com.miritor.passionet.social.data.NotificationManager;
import com.miritor.passionet.social.data.TeamManager;
import com.miritor.passionet.social.linkedme.MiddleActivity;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.request.GetUserDetailReq;
import com.miritor.passionet.social.uikit.UiKitSession;
import com.miritor.passionet.social.uikit.UiKitSettings;
import com.miritor.passionet.social.uikit.businesscard.BusinessCardProviderImpl;
import com.miritor.passionet.social.uikit.businesscard.ContactCardProviderImpl;
import com.miritor.passionet.social.uikit.push.CustomPushProvider;
import com.miritor.passionet.social.uikit.redpacket.RedPacketManager;
import com.miritor.passionet.social.uikit.session.UiKitRegistrar;
import com.miritor.passionet.social.uikit.map.MapLocationProvider;
import com.miritor.passionet.social.util.ImNotificationManager;
import com.miritor.passionet.social.util.PersonSettings;
import com.miritor.passionet.social.view.activity.AddFriendsActivity;
import com.miritor.passionet.social.view.activity.AddressBookActivity;
import com.miritor.passionet.social.view.activity.AppThemeActivity;
import com.miritor.passionet.social.view.activity.BlacklistActivity;
import com.miritor.passionet.social.view.activity.ChatBgActivity;
import com.miritor.passionet.social.view.activity.CreateTeamsActivity;
import com.miritor.passionet.social.view.activity.InviteFriendsActivity;
import com.miritor.passionet.social.view.activity.JoinTeamActivity;
import com.miritor.passionet.social.view.activity.MyTeamsActivity;
import com.miritor.passionet.social.view.activity.PersonalAlbumActivity;
import com.miritor.passionet.social.view.activity.PersonalInfoActivity;
import com.miritor.passionet.social.view.activity.WorkAlbumActivity;
import com.microquation.linkedme.android.LinkedME;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.include.NIMRequestCallbackWrapper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.util.NIMUtil;

import retrofit2.Callback;

public class SocialManager {
    /**
     * Application context stored by init2 and read by buildSdkOptions, applyNotificationSettings,
     * initMainProcess and initUiKit; destroy sets it to null.
     */
    private Context context;
    /**
     * Navigator passed to init2, which also supplies the account id for the managers. It is
     * assigned only after NIMClient.init and initMainProcess have run, and getParams returns null
     * before init2 or after destroy.
     */
    private SocialNavigator params;

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this nested class, so
     * creation is lazy and happens once without explicit locking.
     */
    private static class SingletonHolder {
        private static final SocialManager INSTANCE = new SocialManager();
    }

    public static SocialManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SocialManager() {
    }

    /**
     * Order matters. context must be set before NIMClient.init because buildSdkOptions reads it,
     * PersonSettings must be ready before applyNotificationSettings reads it, and
     * SocialConfig.init must run before its release flag is checked below.
     */
    public void init2(@NonNull Context context, @NonNull SocialNavigator params,
                      @NonNull String nimAppKey, @NonNull String linkedmeAppKey) {
        // The crash reporter is tagged with the navigator's account id before anything else
        // starts, so failures during the rest of setup carry that id.
        CrashReporter.getInstance().setUserId(params.getSocialUserInfo().imAct);
        // Keeping the application context instead of the argument stops this process-wide
        // singleton from holding a possibly short-lived Activity.
        this.context = context.getApplicationContext();
        PersonSettings.init(this.context);
        // getLoginInfo returns null when either saved IM value is empty, and that null is handed
        // to NIMClient.init as it is.
        NIMClient.init(
                this.context,
                getLoginInfo(),
                buildSdkOptions(nimAppKey)
        );
        initMainProcess();

        this.params = params;
        BaseCallback.setContext(this.context);
        SocialConfig.init(this.context);
        // All four data managers are opened with the same account id from the navigator; login
        // later repoints each of them through setLoginUser.
        FriendSyncManager.getInstance().init(this.context, params.getSocialUserInfo().imAct);
        FriendManager.getInstance().init(this.context, params.getSocialUserInfo().imAct);
        TeamManager.getInstance().init(this.context, params.getSocialUserInfo().imAct);
        NotificationManager.getInstance().init(this.context, params.getSocialUserInfo().imAct);
        // 获取LinkedME实例，需传入Context和你的AppKey
        LinkedME.getInstance(this.context, linkedmeAppKey);
        // release is inherited from BaseConfig and can be read only after SocialConfig.init above;
        // when it is false, LinkedME debug mode is turned on.
        if (!SocialConfig.getInstance().release) {
            LinkedME.getInstance().setDebug();
        }
        // Immediate handling starts off and setImmediate2 is the public switch that changes it
        // later; MiddleActivity is registered as the activity that receives LinkedME links.
        LinkedME.getInstance().setImmediate(false);
        LinkedME.getInstance().setHandleActivity(MiddleActivity.class.getName());

        UiKitClient.getInstance().init(this.context, new UIKitNotifyImpl());
        CommonSdk.getInstance().setSettings(new SocialBridgeImpl());
    }

    public interface LoginListener {
        void onResult(boolean success);
    }

    /**
     * Points every manager at the new account before starting the sync. The listener is always
     * told success, synchronously and before UiKitSession gets the account, so code in onResult
     * cannot rely on the session account yet.
     */
    public void login(@NonNull String loginUserImAct, LoginListener listener) {
        LogUtil.logInfo("loginUserImAct=" + loginUserImAct);
        CrashReporter.getInstance().setUserId(loginUserImAct);
        FriendSyncManager.getInstance().setLoginUser(loginUserImAct);
        FriendManager.getInstance().setLoginUser(loginUserImAct);
        TeamManager.getInstance().setLoginUser(loginUserImAct);
        NotificationManager.getInstance().setLoginUser(loginUserImAct);
        FriendSyncManager.getInstance().startSync(null);
        if (null != listener) {
            listener.onResult(true);
        }
        UiKitSession.setAccount(loginUserImAct);
    }

    /**
     * Only closes the four managers' databases; context, the navigator and the IM client are left
     * as they are.
     */
    public void logout() {
        LogUtil.logInfo("logout");
        FriendSyncManager.getInstance().closeDatabase();
        FriendManager.getInstance().closeDatabase();
        TeamManager.getInstance().closeDatabase();
        NotificationManager.getInstance().closeDatabase();
    }

    /**
     * Clears this object's fields and the static contexts held by BaseCallback and
     * NIMRequestCallbackWrapper, then destroys the managers; init2 must run again before anything
     * that reads context or params.
     */
    public void destroy() {
        LogUtil.logVerbose("onDestroy");
        this.context = null;
        this.params = null;
        BaseCallback.setContext(null);
        NIMRequestCallbackWrapper.mContext = null;
        FriendSyncManager.getInstance().destroy();
        FriendManager.getInstance().destroy();
        TeamManager.getInstance().destroy();
        NotificationManager.getInstance().destroy();
    }

    public SocialNavigator getParams() {
        return params;
    }

    /**
     * Changes the LinkedME immediate flag that init2 sets to false; the no-argument
     * LinkedME.getInstance() relies on init2 having already called the keyed getInstance with the
     * app key.
     */
    public void setImmediate2(boolean immediate) {
        LogUtil.logInfo("immediate=" + immediate);
        LinkedME.getInstance().setImmediate(immediate);
    }

    public void openInviteFriends(@NonNull Activity activity) {
        InviteFriendsActivity.start(activity, true);
    }

    public void openAddFriends(@NonNull Activity activity, boolean genCard) {
        AddFriendsActivity.start(activity, genCard);
    }

    public void openAddressBook(@NonNull Activity activity) {
        AddressBookActivity.start(activity, true);
    }

    /**
     * Unlike the other openers, this builds the Intent here and then applies the right-in/left-out
     * slide; overridePendingTransition has to follow startActivity immediately to affect that
     * transition.
     */
    public void openCreateTeams(@NonNull Activity activity) {
        Intent intent = new Intent(activity, CreateTeamsActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);
    }

    public void openJoinTeam(@NonNull Activity activity, boolean close) {
        JoinTeamActivity.start(activity, close);
    }

    public void openMyTeams(@NonNull Activity activity) {
        MyTeamsActivity.start(activity, true);
    }

    public void openBlacklist(@NonNull Activity activity) {
        BlacklistActivity.start(activity, true);
    }

    public void openChatBackground(@NonNull Activity activity) {
        ChatBgActivity.start(activity);
    }

    public void openAppTheme(@NonNull Activity activity) {
        AppThemeActivity.start(activity);
    }

    public void openPersonalInfo(@NonNull Activity activity, @NonNull String imAccount) {
        PersonalInfoActivity.startForResultByImAct(activity, imAccount);
    }

    public void openPersonalAlbum(@NonNull Activity activity) {
        PersonalAlbumActivity.startForResult(activity);
    }

    public void openWorkAlbum(@NonNull Activity activity, long userId) {
        WorkAlbumActivity.startForResult(activity, userId);
    }

    public void openWorkAlbumWithName(@NonNull Activity activity, long userId, @NonNull String userName) {
        WorkAlbumActivity.start(activity, userId, userName);
    }

    private void applyNotificationSettings(StatusBarNotificationConfig config) {

        if ((boolean) PersonSettings.get("has_message_voice", true)) {
            config.notificationSound = "android.resource://" + context.getPackageName() + "/" + R.raw.message;
            LogUtil.logDebug("MsgRemindSettingActivity", context.getPackageName());
            config.ring = true;
        } else {
            config.ring = false;
        }
        if ((boolean) PersonSettings.get("has_message_vibrate", true)) {
            config.vibrate = true;
        } else {
            config.vibrate = false;
        }
    }

    /**
     * Builds NIM options from the app key. Status-bar notifications open MainActivity, which is
     * looked up by name; if the lookup fails, the stack trace is printed and notificationEntrance
     * stays null. The storage root comes from StoragePaths using context, so init2 must have set
     * context first.
     */
    private SDKOptions buildSdkOptions(String appKey) {
        SDKOptions options = new SDKOptions();
        options.appKey = appKey;
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        Class cls = null;
        try {
            cls = Class.forName("com.miritor.passionet.view.activity.MainActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        config.ring = true;
        config.notificationEntrance = cls;
        config.notificationSmallIconId = R.drawable.logo;
        // 呼吸灯配置
        config.notificationFolded = true;
        // The LED blinks green, 1000 ms on and 1500 ms off.
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.showBadge = true;
        applyNotificationSettings(config);
        options.statusBarNotificationConfig = config;
        options.sdkStorageRootPath = StoragePaths.getImDir(context);
        options.preloadAttach = true;
        options.animatedImageThumbnailEnabled = true;

        options.userInfoProvider = new NimUserInfoProvider(UiKitSession.getContext());
        options.asyncInitSDK = true;
        options.mixPushConfig = buildMixPushConfig();
        return options;
    }

    /**
     * Called from init2 right after NIMClient.init. UIKit is initialized before UiKitSettings is
     * enabled and the notification observers are registered, and nothing here runs outside the
     * main process.
     */
    private void initMainProcess() {
        if (NIMUtil.isMainProcess(context)) {
            // init red packet
            RedPacketManager.init(context);
            // 初始化UIKit模块
            initUiKit();

            UiKitSettings.getInstance().setEnabled(true);
            ImNotificationManager.getInstance(context).registerObservers();
            UiKitClient.getInstance().doOnMainProcess(context);
        }
    }

    /**
     * 自定义消息提醒内容
     */
    private static MessageNotifierCustomization messageNotifier = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return nick; // 隐藏消息内容
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return nick; // 隐藏Ticker
        }

        // Revocation tips are built by MessageRevokeTip from the revoked message and the revoking
        // account, unlike the two methods above, which return only the nickname.
        @Override
        public String makeRevokeMsgTip(String revokeAccount, IMMessage item) {
            return MessageRevokeTip.getRevokeTipContent(item, revokeAccount);
        }
    };

    /**
     * Caches go to the same IM directory used as the SDK storage root, and audio is recorded as
     * AMR with a maximum time of 60. The providers and UiKitRegistrar are set up only after
     * NimUIKit.init has run.
     */
    private void initUiKit() {
        UIKitOptions config = new UIKitOptions();

        // 设置app图片/音频/日志等缓存目录
        config.appCacheDir = StoragePaths.getImDir(context);
        config.audioRecordType = RecordType.AMR;
        config.audioRecordMaxTime = 60;
        NimUIKit.init(context, config);

        // 设置地理位置提供者。如果需要发送地理位置消息，必须实现。
        NimUIKit.setLocationProvider(new MapLocationProvider());

        // 自定义联系人对象
        NimUIKit.setConatctCardProvider(new ContactCardProviderImpl());

        // 设置定制化的业务处理callback
        NimUIKit.setBusinessCardProvider(new BusinessCardProviderImpl());
        UiKitRegistrar.register();
        NimUIKit.setCustomPushContentProvider(new CustomPushProvider());
    }

    /**
     * Reads the saved IM account and token with empty-string defaults and logs only whether a
     * token exists, not its value. Both must be non-empty to build LoginInfo. UiKitSession gets
     * the lowercased account while LoginInfo keeps the stored case, so a saved account AbC gives
     * session abc and login AbC.
     */
    private LoginInfo getLoginInfo() {
        String account = (String) LoginPrefs.getValue("imAccId", "");
        String token = (String) LoginPrefs.getValue("imToken", "");
        Log.d("ExitDialogActivity", "getLoginInfo_account=" + account);
        Log.d("ExitDialogActivity", "getLoginInfo_token_present=" + !TextUtils.isEmpty(token));
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            UiKitSession.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * Static because it reads no instance state; only the Xiaomi and Huawei entries are filled in,
     * and other vendors' fields keep their defaults.
     */
    private static MixPushConfig buildMixPushConfig() {
        MixPushConfig config = new MixPushConfig();

        // 小米推送
        config.xmAppId = (String) "YOUR_XIAOMI_APP_ID";
        config.xmAppKey = (String) "YOUR_XIAOMI_APP_KEY";
        config.xmCertificateName = (String) "xiaomi";
        // 华为推送
        config.hwCertificateName = "huawei"; // 在云信管理后台设置的华为推送证书名称
        return config;
    }

    /**
     * Creates a Retrofit service on every call from SocialConfig's base URL and bearer. It sends
     * the configured getUserDetail value and the account wrapped by GetUserDetailReq as a map,
     * then enqueues the call, so the callback runs asynchronously. SocialConfig must already have
     * been loaded by init2.
     */
    public void fetchUserDetail(@NonNull String userImAccount, Callback<ResponseBody<UserInfoModel>> callback) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer,
                UserApi.class).getUserInfo(SocialConfig.getInstance().getUserDetail,
                new GetUserDetailReq(userImAccount).toMap())
                .enqueue(callback);
    }
}
