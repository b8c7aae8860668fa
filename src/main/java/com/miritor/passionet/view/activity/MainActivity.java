/*
 * Hosts the home screen: a left drawer with the user's profile and menu entries, and a content
 * area that switches between the recent-contacts chat fragment and a lazily created circle
 * fragment through a draggable floating button. initView binds the views and registers a local
 * receiver for circle broadcasts. initData uploads contacts when READ_CONTACTS is already granted
 * and checks for a new version. onResume asks the presenter for the profile, which comes back
 * through showPersonInfo, and makes sure the circle new-message service (below API 26) or job (API
 * 26 and up) is present. The circleShown flag is read by the floating button, the back key,
 * onActivityResult, the receiver and updateBadge, but switchTab never changes it, so every caller
 * sets it before switching.
 */
package com.miritor.passionet.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.Config;
import com.miritor.passionet.R;
import com.miritor.passionet.network.api.VersionApi;
import com.miritor.passionet.circle.fragment.CircleIndexFragment;
import com.miritor.passionet.circle.fragment.DingFragment;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.SupportActivity;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.skin.SkinLottieAnimationView;
import com.miritor.passionet.jobscheduler.JobScheduleManager;
import com.miritor.passionet.jobscheduler.job.CircleNewMessageJob;
import com.miritor.passionet.mvp.presenter.PersonInfoPresenter;
import com.miritor.passionet.mvp.view.PersonInfoView;
import com.miritor.passionet.mvp.model.request.ReqPersonInfoEntity;
import com.miritor.passionet.mvp.model.response.NewVersionRes;
import com.miritor.passionet.mvp.model.response.PersonInfoEntity;
import com.miritor.passionet.mvp.model.response.ResWorkCount;
import com.miritor.passionet.service.CircleNewMessageService;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.view.fragment.CircleFragment;
import com.miritor.passionet.view.fragment.RecentContactsFragment;
import com.miritor.passionet.view.widget.DraggableCircle;
import com.miritor.passionet.wallet.WalletManager;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.data.UikitChatOptions;
import com.netease.nim.uikit.data.utils.AudioSecretChatPlayerUtil;
import com.netease.nim.uikit.data.utils.SecretMessagePlayerUtil;
import com.netease.nim.uikit.data.utils.SecretTimeUtil;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import retrofit2.Call;

import skin.support.widget.SkinCompatSupportable;

/**
 * 程序主页
 */
public class MainActivity extends SupportActivity implements View.OnClickListener,
        CircleIndexFragment.OnIndexClickListener,PersonInfoView, SkinCompatSupportable {
    /**
     * Both actions are registered with the local receiver in initView; only the post action
     * currently changes the UI.
     */
    public static final String ACTION_CIRCLE_POST_MESSAGE = "com.miritor.passionet.newCirclePostMessage";
    public static final String ACTION_CIRCLE_AUDIT_MESSAGE = "com.miritor.passionet.newCircleAuditMessage";
    /**
     * Tab constants are also the slot indexes into fragments.
     */
    public static final int TAB_CHAT = 0;
    public static final int TAB_CIRCLE = 1;
    /**
     * Slot TAB_CHAT is filled in initView; slot TAB_CIRCLE stays null until the first
     * switchTab(TAB_CIRCLE).
     */
    private final SupportFragment[] fragments = new SupportFragment[2];
    /**
     * True while the circle tab is showing; set or cleared by each caller before it calls
     * switchTab.
     */
    private boolean circleShown;
    DrawerLayout drawerLayout;
    ImageView avatarView;
    TextView nickNameView;
    LinearLayout walletLayout;
    LinearLayout passionetFriendsLayout;
    LinearLayout inviteFriendsLayout;
    LinearLayout addFriendsLayout;
    LinearLayout circleLayout;
    LinearLayout commonSettingLayout;
    View newVersionHintView;
    LinearLayout createGroupsLayout;
    LinearLayout findGroupsLayout;
    LinearLayout myGroupsLayout;
    private RelativeLayout mainContent;
    FrameLayout contentFrame;
    Button doubleCodeButton;
    TextView signatureView;
    TextView integralView;
    LinearLayout personInfoLayout;
    /**
     * Created on first use by switchTab or updateFloatMenu and attached to mainContent.
     */
    private DraggableCircle floatingMenu;
    private SkinLottieAnimationView indexAnimation;
    private CircleMessageReceiver messageReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Cached from the last showPersonInfo and passed to the QR code and leaderboard screens; these
     * stay null until a profile has arrived.
     */
    private String nickName;
    private int sex;
    private String avatarThumbUrl;
    private String imAccount;

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // The presenter is a PersonInfoPresenter, which the ifPresenterAttached callbacks in this
        // class rely on.
        return newPresenter();
    }

    /**
     * Opens the home screen and finishes the calling activity, so back from home does not return
     * to it.
     */
    public static void start2(@NonNull Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @NonNull
    public PersonInfoPresenter newPresenter() {
        return new PersonInfoPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_main_backup;
    }

    @Override
    protected void initView() {
        // The receiver is unregistered in onDestroy through the same manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CIRCLE_POST_MESSAGE);
        intentFilter.addAction(ACTION_CIRCLE_AUDIT_MESSAGE);
        messageReceiver = new CircleMessageReceiver();
        localBroadcastManager.registerReceiver(messageReceiver, intentFilter);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (RelativeLayout) findViewById(R.id.main_content);
        indexAnimation = (SkinLottieAnimationView) findViewById(R.id.index_lottie);
        personInfoLayout = (LinearLayout) findViewById(R.id.ll_left_person_info);
        avatarView = (ImageView) findViewById(R.id.riv_left_head_portrait);
        nickNameView = (TextView) findViewById(R.id.tv_left_nick_name);
        signatureView = (TextView) findViewById(R.id.tv_left_signature);
        integralView = (TextView) findViewById(R.id.left_tv_integral);
        doubleCodeButton = (Button) findViewById(R.id.btn_double_code);
        inviteFriendsLayout = (LinearLayout) findViewById(R.id.ll_invite_friends);
        addFriendsLayout = (LinearLayout) findViewById(R.id.ll_add_friends);
        passionetFriendsLayout = (LinearLayout) findViewById(R.id.ll_passionet_friends);
        walletLayout = (LinearLayout) findViewById(R.id.ll_wallet);
        circleLayout = (LinearLayout) findViewById(R.id.ll_circle);
        commonSettingLayout = (LinearLayout) findViewById(R.id.ll_common_setting);
        newVersionHintView = findViewById(R.id.new_version_hint_view);
        createGroupsLayout = (LinearLayout) findViewById(R.id.ll_create_groups);
        findGroupsLayout = (LinearLayout) findViewById(R.id.ll_find_groups);
        myGroupsLayout = (LinearLayout) findViewById(R.id.ll_my_groups);
        //左侧个人信息展示
        personInfoLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        signatureView.setOnClickListener(this);
        integralView.setOnClickListener(this);
        //左侧抽屉侧滑menu
        walletLayout.setOnClickListener(this);
        passionetFriendsLayout.setOnClickListener(this);
        inviteFriendsLayout.setOnClickListener(this);
        addFriendsLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        commonSettingLayout.setOnClickListener(this);
        createGroupsLayout.setOnClickListener(this);
        findGroupsLayout.setOnClickListener(this);
        myGroupsLayout.setOnClickListener(this);
        doubleCodeButton.setOnClickListener(this);
        //聊天
        SupportFragment chatFragment = findFragment(RecentContactsFragment.class);
        if (chatFragment == null) {
            fragments[TAB_CHAT] = RecentContactsFragment.newInstance();
            loadMultipleRootFragment(R.id.main_content, TAB_CHAT, fragments[TAB_CHAT]);
        } else {
            fragments[TAB_CHAT] = chatFragment;
        }
    }

    @Override
    protected void initData() {
        // Contacts are uploaded only when the permission is already granted; this screen never
        // asks for it.
        final boolean isCheckPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission
                .READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        if (isCheckPermission) {//上传通信录
            ifPresenterAttached(new BaseActivity.PresenterRunnable<PersonInfoPresenter>() {
                @Override
                public void run(PersonInfoPresenter profilePresenter) {
                    profilePresenter.uploadContacts(mContext);
                }
            });
        }
        // Runs whether or not the contacts permission is granted.
        checkNewVersion();

    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // 设置横向动画
        return new DefaultHorizontalAnimator();
    }

    /**
     * Chat unlocks the drawer; circle locks it closed, so a swipe cannot open the drawer over the
     * circle. The circle fragment is started on first use and afterwards only shown or hidden. The
     * floating menu is then handled in one of three ways: if it has a circle layout, its state and
     * z-order are updated; if it exists without a layout, it is attached; if it is missing, it is
     * created and attached.
     */
    public void switchTab(int tab) {
        if (tab == TAB_CHAT) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            showHideFragment(fragments[TAB_CHAT]);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            if (fragments[TAB_CIRCLE] == null) {
                fragments[TAB_CIRCLE] = CircleFragment.newInstance();
                // The first circle visit pushes the fragment with start instead of loading it as a
                // root fragment.
                start(fragments[TAB_CIRCLE]);
            }else {
                showHideFragment(fragments[TAB_CIRCLE]);
            }
        }

        if (floatingMenu != null) {
            if (floatingMenu.getCircleLayout() != null) {
                // Receives the tab index itself, 0 for chat or 1 for circle.
                floatingMenu.setCircleShown(tab);
                floatingMenu.bringCircleToFront();
            } else {
                // The last argument is true for the chat tab and false for the circle tab. After
                // the first attach, the circle layout exists, so later calls take the branch above
                // and do not attach again.
                floatingMenu.attachTo(this, mainContent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*
                        单击悬浮按钮
                         */
                        if (!circleShown) {//未弹出
                            // The tap toggles circleShown before calling switchTab recursively; by
                            // then the layout exists, so the recursion only updates state and does
                            // not re-attach.
                            circleShown = true;
                            // Whenever the circle is opened, from here or from the drawer entry,
                            // this preference is written as "0".
                            LoginPrefs.putValue("circle_float_is_new", "0");
                            floatingMenu.getCircleLayout().showCorner();
                            switchTab(TAB_CIRCLE);
                        } else {//已弹出
                            circleShown = false;
                            floatingMenu.getCircleLayout().showCircle();
                            switchTab(TAB_CHAT);
                        }
                    }
                }, tab == TAB_CIRCLE ? false : true);
            }
        } else {
            floatingMenu = new DraggableCircle(this);
            floatingMenu.attachTo(this, mainContent, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*
                    单击悬浮按钮
                     */
                    if (!circleShown) {//未弹出
                        circleShown = true;
                        LoginPrefs.putValue("circle_float_is_new", "0");
                        floatingMenu.getCircleLayout().showCorner();
                        switchTab(TAB_CIRCLE);
                    } else {//已弹出
                        circleShown = false;
                        floatingMenu.getCircleLayout().showCircle();
                        switchTab(TAB_CHAT);
                    }
                }
            }, tab == TAB_CIRCLE ? false : true);
        }

    }

    @Override
    protected int statusBarType() {
        return STATUS_BAR_TYPE_IMMERSION;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onResume() {
        // The profile is reloaded on every resume, and the result arrives asynchronously in
        // showPersonInfo.
        super.onResume();
        ifPresenterAttached(new BaseActivity.PresenterRunnable<PersonInfoPresenter>() {
            @Override
            public void run(PersonInfoPresenter profilePresenter) {
                profilePresenter.loadProfile();
            }
        });
        // Below API 26 the service is started only if isServiceRunning finds no instance for this
        // app; from API 26 on, a JobScheduler job is scheduled only if no pending job has
        // CircleNewMessageJob.JOB_ID. That JobScheduler call is why this method is marked as
        // requiring API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (!isServiceRunning(CircleNewMessageService.class.getName())) {
                Intent intent = new Intent(this, CircleNewMessageService.class);
                startService(intent);
            }
        } else {
            if (!isJobScheduled(this)) {
                JobScheduleManager.getInstance().scheduleNewMessageJob(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if initView never ran, in which case no receiver was registered.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(messageReceiver);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The cast holds because initView fills the chat slot with a RecentContactsFragment in
        // both branches.
        LogUtil.logDebug("RecentContactsFragment", "MainActivity=onRestart");
        ((RecentContactsFragment) fragments[TAB_CHAT]).resolveView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the circle fragment only while the circle tab is showing;
        // results that arrive while chat is showing go to the superclass alone.
        if (circleShown) {
            CircleFragment circleFragment = findFragment(CircleFragment.class);
            circleFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Avatar, nickname and signature all open the profile screen; other drawer ids either open
        // a feature or fall through to default and do nothing.
        switch (view.getId()) {
            case R.id.riv_left_head_portrait:
            case R.id.tv_left_nick_name:
            case R.id.tv_left_signature:
                openActivityWithAnimation(PersonInfoActivity.class, false);
                break;
            case R.id.ll_wallet://钱包
                WalletManager.getInstance().getFacade().openWallet(this);
                break;
            case R.id.ll_passionet_friends://关注与被关注
                SocialManager.getInstance().openAddressBook(this);
                break;
            case R.id.ll_invite_friends://邀请好友
                SocialManager.getInstance().openInviteFriends(this);
                break;
            case R.id.ll_add_friends://添加好友
                SocialManager.getInstance().openAddFriends(this, true);
                break;
            case R.id.ll_circle://热爱圈
                // Set before switchTab, which does not touch the flag, so the back key and
                // floating button see the circle as open.
                circleShown = true;
                LoginPrefs.putValue("circle_float_is_new", "0");
                switchTab(TAB_CIRCLE);
                break;
            case R.id.ll_common_setting://通用设置
                openActivityWithAnimation(CommonSettingActivity.class, false);
                break;
            case R.id.ll_create_groups://创建群组
                SocialManager.getInstance().openCreateTeams(this);
                break;
            case R.id.ll_find_groups://查找群组
                SocialManager.getInstance().openJoinTeam(this, true);
                break;
            case R.id.ll_my_groups://我的群组
                SocialManager.getInstance().openMyTeams(this);
                break;
            case R.id.btn_double_code://二维码名片
                // Sends the cached profile values, which are null if no profile has loaded yet.
                Intent intent = new Intent(mContext, MyQRCodeActivity.class);
                intent.putExtra("user_avatar_url", avatarThumbUrl);
                intent.putExtra("user_name", nickName);
                intent.putExtra("user_im_account", imAccount);
                startActivity(intent);
                break;
            case R.id.left_tv_integral:
                IntegralLeaderboardActivity.startForResult(this,imAccount);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled in order: close an open drawer first; otherwise leave the circle
        // tab for chat; otherwise stop secret-message playback and move to the home screen instead
        // of finishing.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT) && keyCode == KeyEvent.KEYCODE_BACK) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return true;
        }
        if (circleShown && keyCode == KeyEvent.KEYCODE_BACK) {
            circleShown = false;
            // When the circle was opened from the drawer entry, the floating menu may not exist
            // yet, hence the null checks.
            if (floatingMenu != null && floatingMenu.getCircleLayout() != null) {
                floatingMenu.getCircleLayout().showCircle();
            }
            switchTab(TAB_CHAT);
            return true;
        }
        // Reached by any key that is not consumed above, so playback also stops for keys other
        // than back.
        AudioSecretChatPlayerUtil.getInstance().stop();
        SecretMessagePlayerUtil.getInstance().stop();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // ACTION_MAIN with CATEGORY_HOME brings up the launcher; this activity is not finished
            // and keeps its state.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showPersonInfo(PersonInfoEntity personInfo) {
        // A null profile is ignored and the drawer keeps its previous values.
        if (personInfo != null) {
            //存储encyption的值
            LoginPrefs.putValue("chat_encyption", personInfo.getEncryption());
            UikitChatOptions.getInstance().setEncryption(personInfo.getEncryption());
            nickName = personInfo.getNickName();
            sex = personInfo.getSex();
            avatarThumbUrl = personInfo.getAvatorThumb();
            // imAccount comes from the profile uuid and is what the QR code and leaderboard
            // screens receive.
            imAccount = personInfo.uuid;
            String url = personInfo.getAvatar();//头像
            String name = personInfo.getNickName();//用户昵称
            String signature = personInfo.getSignature();
            // The avatar is loaded only when a name exists, because its placeholder and error
            // images are drawn from the name at size 26; with an empty name both the name and the
            // avatar keep their old values.
            if (!TextUtils.isEmpty(name)) {
                nickNameView.setText(name);
                GlideUtil.loadImageWithPlaceholders(this, url, avatarView,
                        AvatarDrawableFactory.getInstance().createAvatar(name, 26),
                        AvatarDrawableFactory.getInstance().createAvatar(name, 26), true, true, -1,true);
            }
            // An empty signature hides its view, so a stale signature does not stay visible after
            // it is cleared.
            if (!TextUtils.isEmpty(signature)) {
                signatureView.setVisibility(View.VISIBLE);
                signatureView.setText(signature);
            }else{
                signatureView.setVisibility(View.GONE);
            }
            // The score is inserted into the integral_value format string.
            integralView.setText(String.format(getResources().getString(R.string.integral_value), personInfo.score));

        }

    }

    /**
     * The remaining PersonInfoView callbacks have empty bodies and leave this screen unchanged.
     */
    @Override
    public void showUserInfo(UserInfoModel userInfoModel) {

    }

    @Override
    public void showWorkCount(ResWorkCount resWorkCount) {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onSaveSuccess() {

    }

    @Override
    public void showSubmitInfo(ReqPersonInfoEntity req) {

    }

    @Override
    public void onSaveFailed() {

    }

    @Override
    public void showToast(String text) {

    }

    @Override
    public void showUpdateResult(String avatarUrl, String datetime) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears earlier posts first, so several new intents within 500 ms lead to a single reset.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the delay, the notification state is reset to normal chat, the
                // secret-message timer is closed and the drawer is shut.
                NotificationState.getInstance().setNotificationStateNum(NotificationState.NORMAL_CHAT);
                SecretTimeUtil.getInstance().closeTimer();
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
        }, 500);
    }

    /**
     * Created when the activity is constructed on the main thread, so posted runnables run on the
     * UI thread.
     */
    Handler handler = new Handler();

    /**
     * Sends the installed versionCode, Config's newVersion, "Android" and the SDK level, and shows
     * the drawer's update hint only when the server reports urgentLevel 1. Error and failure
     * callbacks do nothing.
     */
    private void checkNewVersion() {
        try {
            // getPackageInfo can throw NameNotFoundException; that exception and any error while
            // building the request are printed and the check is skipped.
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            ApiClient.createService(Config.getInstance().getBaseUrl(), VersionApi.class).checkNewVersion
                    (
                            Config.getInstance().newVersion, "Android", Build.VERSION.SDK_INT,
                            versionCode
                    ).enqueue(new BaseCallback<NewVersionRes>() {
                @Override
                public void onSuccess(ResponseBody<NewVersionRes> response) {
                    if (response.data.urgentLevel == 1) {
                        newVersionHintView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResponseStatusError(int err_code, String err_msg) {

                }

                @Override
                public void onFailure(Call<ResponseBody<NewVersionRes>> call, Throwable t) {

                }

                @Override
                public void onHttpCode(int httpCode) {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open left menu layout!
     */
    public void openDrawer() {
        // Public so fragments can open the drawer on the host activity.
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    //在外用于刷新FloatingMenu
    public void updateFloatMenu(int tab) {
        // Like the floating-menu part of switchTab, but without setCircleShown; when the circle
        // layout already exists, the tab is ignored and the layout is only brought to the front.
        if (floatingMenu != null) {
            if (floatingMenu.getCircleLayout() != null) {
                floatingMenu.bringCircleToFront();
            } else {
                floatingMenu.attachTo(this, mainContent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*
                        单击悬浮按钮
                         */
                        if (!circleShown) {//未弹出
                            // Same toggle as in switchTab, with circleShown changed before the
                            // recursive switch.
                            circleShown = true;
                            floatingMenu.getCircleLayout().showCorner();
                            LoginPrefs.putValue("circle_float_is_new", "0");
                            switchTab(TAB_CIRCLE);
                        } else {//已弹出
                            circleShown = false;
                            floatingMenu.getCircleLayout().showCircle();
                            switchTab(TAB_CHAT);
                        }
                    }
                }, tab == TAB_CIRCLE ? false : true);
            }
        } else {
            floatingMenu = new DraggableCircle(this);
            floatingMenu.attachTo(this, mainContent, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*
                    单击悬浮按钮
                     */
                    if (!circleShown) {//未弹出
                        circleShown = true;
                        floatingMenu.getCircleLayout().showCorner();
                        LoginPrefs.putValue("circle_float_is_new", "0");
                        switchTab(TAB_CIRCLE);
                    } else {//已弹出
                        circleShown = false;
                        floatingMenu.getCircleLayout().showCircle();
                        switchTab(TAB_CHAT);
                    }
                }
            }, tab == TAB_CIRCLE ? false : true);
        }
    }

    @Override
    public void onIndexClick() {
        // Called from the circle index fragment; clears the flag and returns to chat without the
        // showCircle call that the back key makes.
        circleShown = false;
        switchTab(TAB_CHAT);
    }

    /**
     * Handles local broadcasts, which LocalBroadcastManager delivers on the main thread, so UI
     * calls here are allowed.
     */
    private class CircleMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only the two circle actions, so action is one of them.
            String action = intent.getAction();
            if (action.equals(ACTION_CIRCLE_AUDIT_MESSAGE)) {

            }
            if (action.equals(ACTION_CIRCLE_POST_MESSAGE)) {
                // The floating circle plays its animation for a new post only while the circle tab
                // is hidden.
                if (floatingMenu != null && floatingMenu.getCircleLayout() != null) {
                    if (!circleShown) {
                        floatingMenu.getCircleLayout().playCircle();
                    }
                }
                // Marks the follow dot only when both the circle fragment and its index tab exist;
                // otherwise the post broadcast leaves them alone.
                if (findFragment(CircleFragment.class) != null) {
                    if (((CircleFragment) findFragment(CircleFragment.class))
                            .getTabFragment(CircleIndexFragment.class) != null) {
                        ((CircleFragment) findFragment(CircleFragment.class))
                                .getTabFragment(CircleIndexFragment.class).updateFollowDot();
                    }
                }
            }
        }
    }

    //更新红点数字
    public void updateBadge(int badge) {
        // The badge is written only while the circle is shown and the floating layout exists;
        // otherwise the call has no effect. Values are capped at 99: 150 shows "99" and 7 shows
        // "7".
        if (floatingMenu != null) {
            if (floatingMenu.getCircleLayout() != null) {
                if (circleShown) {//已弹出
                    int count = badge > 99 ? 99 : badge;
                    floatingMenu.getCircleLayout().setCornerText(String.valueOf(count));
                }
            }
        }
    }

    /**
     * Re-skins each part that exists, skipping any that is absent: it replays the index animation,
     * re-attaches the index tab presenter, restyles the Ding tab and re-skins the floating circle
     * layout.
     */
    @Override
    public void applySkin() {
        //index lottie
        if (indexAnimation != null) {
            indexAnimation.applySkin();
            indexAnimation.playAnimation();
        }
        if (findFragment(CircleFragment.class)!=null){
            if (((CircleFragment)findFragment(CircleFragment.class))
                    .getTabFragment(CircleIndexFragment.class)!=null){
                ((CircleFragment)findFragment(CircleFragment.class))
                        .getTabFragment(CircleIndexFragment.class).attachPresenter();
            }
        }
        if (findFragment(CircleFragment.class)!=null){
            if (((CircleFragment)findFragment(CircleFragment.class))
                    .getTabFragment(DingFragment.class)!=null){
                ((CircleFragment)findFragment(CircleFragment.class))
                        .getTabFragment(DingFragment.class).updateTabStyles();
            }
        }
        //floating按钮
        if (floatingMenu != null) {
            if (floatingMenu.getCircleLayout() != null) {
                floatingMenu.getCircleLayout()
                        .applySkin();
            }
        }
    }

    /**
     * Matches the running services on both this process's uid and the class name, so a service
     * with the same name in another app does not count. It is called only below API 26, from
     * onResume.
     */
    public boolean isServiceRunning(String serviceName) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        int myUid = android.os.Process.myUid();

        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (runningServiceInfo.uid == myUid && runningServiceInfo.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isJobScheduled(Context context) {
        // Returns true as soon as a pending job with CircleNewMessageJob.JOB_ID is found;
        // otherwise it scans the whole list and returns false.
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context
                .JOB_SCHEDULER_SERVICE);
        boolean hasBeenScheduled = false;

        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == CircleNewMessageJob.JOB_ID) {
                hasBeenScheduled = true;
                break;
            }
        }

        return hasBeenScheduled;
    }
}
