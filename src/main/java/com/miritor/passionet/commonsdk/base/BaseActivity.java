/*
 * Gives screens a shared base for an MVP layout. onCreate inflates the subclass layout, styles the
 * status bar, creates the presenter and attaches the activity as its view, then calls initView;
 * initData runs once from onStart, only after storage and phone-state permissions are granted. A
 * network observer registered in onCreate forwards connect and disconnect events to overridable
 * hooks and is removed in onDestroy. The upgrade flow goes from showUpgradeDialog to a download
 * dialog, then to a check of the install-unknown-apps permission, and ends in installApk, which
 * starts the installer only for a package whose name and signatures match this app.
 */
package com.miritor.passionet.commonsdk.base;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.CommonSdk;
import com.miritor.passionet.commonsdk.analytics.AnalyticsManager;
import com.miritor.passionet.commonsdk.dialog.DownloadDialog;
import com.miritor.passionet.commonsdk.dialog.ProgressDialog2;
import com.miritor.passionet.commonsdk.dialog.UpgradeDialog;
import com.miritor.passionet.commonsdk.http.req.CoinMessage;
import com.miritor.passionet.commonsdk.model.AppTheme;
import com.miritor.passionet.commonsdk.netListener.NetCallback;
import com.miritor.passionet.commonsdk.netListener.NetChangeObserver;
import com.miritor.passionet.commonsdk.netListener.NetStateInfo;
import com.miritor.passionet.commonsdk.netListener.NetStateReceiver;
import com.miritor.passionet.commonsdk.popup.CoinPopup;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import skin.support.SkinCompatManager;

/**
 * Base activity.
 */

public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends AppCompatActivity {
    /**
     * Bundle key that carries the download address from the upgrade dialog's arguments into the
     * download dialog's arguments.
     */
    private static final String DOWNLOAD_URL = "download_url";
    /**
     * Key for the saved-state entry that holds newAppFilePath. It is written only when the path is
     * non-empty.
     */
    private static final String NEW_APP_FILE_PATH = "new_app_file_path";
    /**
     * Retained only in source, so it is not visible at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface SourceOnlyMarker {}
    /**
     * Type codes that initImmersionBar accepts. Any other value leaves the bars as they are.
     */
    protected static final int STATUS_BAR_TYPE_CHANGE_COLOR = 1;
    protected static final int STATUS_BAR_TYPE_IMMERSION = 2;
    protected static final int FULL_IMMERSION = 10;
    /**
     * Static, so it is shared by every subclass instance. While it is true, any other subclass
     * that resumes starts the call activity named in onResume.
     */
    protected static boolean IsAvChating = false;
    /**
     * Created in onCreate and registered with NetStateReceiver. onDestroy removes this same
     * instance, so it must not be replaced in between.
     */
    protected NetChangeObserver mNetChangeObserver = null;
    /**
     * Points at the activity itself from construction, so it is usable before onCreate.
     */
    protected Context mContext = this;
    /**
     * Null after onDestroy, or for the whole lifetime when createPresenter returns null.
     */
    protected P mPresenter;
    /**
     * True only between onResume and onPause. showUpgradeDialog checks it so dialogs are not shown
     * from the background.
     */
    protected boolean isResume = false;
    /**
     * Stays null when layoutResId returns 0. The subclass then sets its content itself.
     */
    protected View mContentView;
    //是否已经初始化过数据
    private boolean hasInitData = false;
    /**
     * Kept so that a later showUpgradeDialog call can dismiss the dialog that is still added.
     */
    private UpgradeDialog upgradeDialog;
    /**
     * While this dialog is added, showUpgradeDialog returns without doing anything.
     */
    private DownloadDialog newAppDownloadDialog;
    /**
     * Reused across showProgress calls. It is rebuilt only when the requested cancelable flag
     * differs.
     */
    private ProgressDialog2 progressDialog;
    /**应用OTA升级涉及，用户未授权安装应用*/
    public boolean needCheckVerify = true;
    //存储最新版本安装包文件路径
    private String newAppFilePath;

    //设置StatusBar
    private int statusBarType;
    /**
     * Last style applied by setStatusBarColor or setImmersionStatusBar. onConfigurationChanged
     * replays these values. setFullImmersion updates only the type.
     */
    private int statusBarColor;
    private boolean statusBarDarkFont;
    private float statusAlpha;

    @Override
    public void setContentView(View view) {
        // Reapplies the bar style from the overridable defaults, so a subclass that sets its
        // content itself still gets the styling.
        super.setContentView(view);
        initImmersionBar(statusBarType(), statusBarColor(), statusBarDarkFont(), statusAlpha());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initImmersionBar(statusBarType(), statusBarColor(), statusBarDarkFont(), statusAlpha());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The entry must be cleared before super.onCreate, because the support library restores
        // fragments inside that call.
        if (savedInstanceState != null) {
            //不恢复已保存的fragment状态
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        // Registered before the early finish below, so an activity that finishes at once still has
        // a listener for onDestroy to remove.
        setNetWorkListener();
        LogUtil.logVerbose(getClass().getName());

        // When a subclass opts in and this launch only brought an existing task forward, the
        // activity closes without a layout, a presenter or initView.
        if (finishBroughtToFront()) {
            Intent intent = getIntent();
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
        }

        // A layoutResId of 0 skips inflation. With a null parent, the root view's layout_*
        // attributes are not applied.
        if (0 != layoutResId()) {
            mContentView = LayoutInflater.from(mContext).inflate(layoutResId(), null);
            setContentView(mContentView);
        }
        // Runs even when no layout was set here, so subclasses that supply content later still get
        // the bar style.
        initImmersionBar(statusBarType(), statusBarColor(), statusBarDarkFont(), statusAlpha());
        // The presenter is attached before initView so view setup can use it. initData comes
        // later, in onStart.
        initPresenter();
        initView();
    }

    private void setNetWorkListener() {
        mNetChangeObserver = new NetChangeObserver() {
            @Override
            public void onConnected(NetStateInfo.NetworkType type) {
                LogUtil.logDebug("NETIM", "连接上");
                // A new callback is handed to the SDK settings on every connect event. It only
                // logs when the login succeeds.
                CommonSdk.getInstance().getSettings().setNetCallback(new NetCallback() {
                    @Override
                    public void onConnectivityChanged(boolean isLoginSuccess) {
                        if (isLoginSuccess) {
                            LogUtil.logDebug("NETIM", "登录网易");
                        }
                    }
                });
                // Subclasses react through the onNetworkConnected and onNetworkDisConnected hooks
                // rather than through the observer.
                BaseActivity.this.onNetworkConnected(type);
            }

            @Override
            public void onDisconnected() {
                BaseActivity.this.onNetworkDisConnected();
                LogUtil.logDebug("IMLOGIN", "我的网络连接不可用");

            }
        };
        NetStateReceiver.addListener(mNetChangeObserver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //主题文件失效时恢复默认主题
        String theme = (String) ConfigStore.loadConfig(this, "apply_app_theme", "white_theme");
        AppTheme appTheme = ConfigStore.loadAppTheme(this, theme, new AppTheme());
        boolean isInvalidTheme = TextUtils.isEmpty(appTheme.localPath) || !new File(appTheme.localPath).exists();
        if (isInvalidTheme) {
            ConfigStore.saveConfig(this, "apply_app_theme", "white_theme");
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Permissions are checked first, so a denial leaves hasInitData false and initData is
        // tried again on a later onStart.
        if (checkEssentialPermissionsGranted() && !hasInitData) {
            hasInitData = true;
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Paired with trackPage(true, this) in onPause, so each resumed period is reported as one
        // page view.
        AnalyticsManager.getInstance().trackPage(false, this);

        LogUtil.logInfo("IsAvChating=" + IsAvChating);
        // SINGLE_TOP avoids stacking a second copy when the call activity is already on top.
        // NEW_TASK is added to the launch flags.
        if (IsAvChating && !getClass().getName().equals("com.netease.nim.uikit.business.avchat.AvChatActivity")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(), "com.netease.nim.uikit.business.avchat.AvChatActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 一些必要权限是否已被赋予
     */
    private boolean checkEssentialPermissionsGranted() {
        // The splash activity is exempt and always gets true. It is the screen this method opens
        // for permissions, so checking there would make it launch itself.
        boolean result = true;
        if (!getClass().getName().equals("com.miritor.passionet.view.activity.SplashActivity")) {
            // All three permissions must be granted. A single denial gives false.
            result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (!result) {
                // This activity is not finished. It stays below the splash screen, and its next
                // onStart runs the check again.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getPackageName(), "com.miritor.passionet.view.activity.SplashActivity"));
                intent.putExtra("start_type", "obtainPermission");
                startActivity(intent);
            }
        }
        return result;
    }

    /**
     * Chooses a setter by type code. Both color setters record their arguments so the style can be
     * replayed later.
     */
    protected void initImmersionBar(int statusBarType, @ColorInt int statusBarColor, boolean statusBarDarkFont, @FloatRange(from = 0.0, to = 1.0) float statusAlpha) {
        if (statusBarType == STATUS_BAR_TYPE_CHANGE_COLOR) {
            setStatusBarColor(statusBarColor, statusBarDarkFont, statusAlpha);
        } else if (statusBarType == STATUS_BAR_TYPE_IMMERSION) {
            setImmersionStatusBar(statusBarDarkFont, statusAlpha);
        } else if (statusBarType == FULL_IMMERSION) {
            setFullImmersion();
        }
    }


    /**
     * StatusBar 变颜色
     */
    public void setStatusBarColor(@ColorInt int statusBarColor, boolean statusBarDarkFont, @FloatRange(from = 0.0, to = 1.0) float statusAlpha) {
        // The values are recorded before they are applied, so onConfigurationChanged reproduces
        // this exact style.
        this.statusBarType = STATUS_BAR_TYPE_CHANGE_COLOR;
        this.statusBarColor = statusBarColor;
        this.statusBarDarkFont = statusBarDarkFont;
        this.statusAlpha = statusAlpha;
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColorInt(statusBarColor);
        immersionBar.navigationBarColor(AppResources.Colors.white);
        immersionBar.navigationBarDarkIcon(true);
        // Both branches pass the flag on unchanged, together with statusAlpha.
        if (!statusBarDarkFont) {
            immersionBar.statusBarDarkFont(false, statusAlpha);
        } else {
            immersionBar.statusBarDarkFont(true, statusAlpha);
        }
        // With a solid colored bar, the content is kept below the status bar. The immersion
        // variant sets false instead, so content draws under the transparent bar.
        immersionBar.fitsSystemWindows(true);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(true);
        // None of the builder settings above take effect until init is called.
        immersionBar.init();
    }

    /**
     * 沉浸式 StatusBar
     */
    public void setImmersionStatusBar(boolean statusBarDarkFont, @FloatRange(from = 0.0, to = 1.0) float statusAlpha) {
        this.statusBarType = STATUS_BAR_TYPE_IMMERSION;
        this.statusBarDarkFont = statusBarDarkFont;
        this.statusAlpha = statusAlpha;
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // The bar becomes transparent, and fitsSystemWindows(false) below lets the content extend
        // under it.
        immersionBar.transparentStatusBar();
        immersionBar.navigationBarColor(AppResources.Colors.white);
        immersionBar.navigationBarDarkIcon(true);
        if (!statusBarDarkFont) {
            immersionBar.statusBarDarkFont(false, statusAlpha);
        } else {
            immersionBar.statusBarDarkFont(true, statusAlpha);
        }
        immersionBar.fitsSystemWindows(false);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(true);
        immersionBar.init();
    }

    /**
     * 全面屏
     */
    public void setFullImmersion() {
        // Only the type is recorded. The older color, font and alpha values remain, but a replay
        // with FULL_IMMERSION ignores them.
        this.statusBarType = FULL_IMMERSION;
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Hides both the status bar and the navigation bar.
        immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
        immersionBar.fitsSystemWindows(false);
        immersionBar.keyboardEnable(true);
        immersionBar.init();
    }

    /**
     * 态栏类型
     */
    protected int statusBarType() {
        // Default used by onCreate and setContentView. Subclasses override it to pick another type
        // code.
        return STATUS_BAR_TYPE_IMMERSION;
    }

    /**
     * 态栏颜色
     */
    protected
    @ColorInt
    int statusBarColor() {
        // Read from resources on every call, so each styling pass picks up the current value.
        return getResources().getColor(AppResources.Colors.common_title_bar_color);
    }

    /**
     * 是否深色字体
     */
    protected boolean statusBarDarkFont() {
        return true;
    }

    /**
     * StatusBar Alpha
     */
    protected @FloatRange(from = 0.0, to = 1.0) float statusAlpha() {
        // 0.5 is the default alpha passed with the dark-font setting.
        return 0.5f;
    }

    /**
     * 要使用MVP必须复写
     */
    protected abstract P createPresenter();

    /**
     * A null presenter is allowed. The activity then runs without one, and ifPresenterAttached
     * only logs.
     */
    private void initPresenter() {
        mPresenter = createPresenter();
        if (null != mPresenter) {
            V v = getViewCallback();
            if (null != v) {
                mPresenter.onAttachView(v);
            }
        }
    }

    /**
     * Hands the activity itself to the presenter as its view of type V.
     */
    private V getViewCallback() {
        V mvpView;
        try {
            mvpView = (V) this;
        } catch (Exception e) {
            LogUtil.logWarn(getClass() + "->no implements specified interface");
            mvpView = null;
        }
        return mvpView;
    }

    /**
     * Runs the callback only when a presenter exists and reports its view attached. After
     * onDestroy nulls mPresenter, a late callback is dropped with a warning instead.
     */
    protected void ifPresenterAttached(PresenterRunnable<P> runnable) {
        P actualPresenter = null;
        if (mPresenter != null && mPresenter.isViewAttached()) {
            actualPresenter = mPresenter;
        }
        if (actualPresenter != null) {
            runnable.run(actualPresenter);
        } else {
            LogUtil.logWarn(getClass().getName() + "->presenter has detached");
        }
    }

    /**
     * 被带到前台启动时是否直接结束
     */
    protected boolean finishBroughtToFront() {
        // Default false, so brought-to-front launches proceed normally.
        return false;
    }

    /**
     * Return 0 to make onCreate skip inflation.
     */
    protected abstract int layoutResId();

    /**
     * Called at most once, from onStart, after the permission check passes.
     */
    protected abstract void initData();

    /**
     * Called at the end of onCreate after the presenter is attached. It is skipped when the
     * activity finished early.
     */
    protected abstract void initView();

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        AnalyticsManager.getInstance().trackPage(true, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logVerbose(getClass().getName());

        if (null != mPresenter) {
            // Detaches first and then nulls the presenter, so ifPresenterAttached skips any later
            // callbacks.
            mPresenter.onDetachView();
            mPresenter = null;
        }
        // Releases the bar library's state held for this activity.
        ImmersionBar.with(this).destroy();
        // Removes the same observer instance that setNetWorkListener registered.
        NetStateReceiver.removeListener(mNetChangeObserver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logInfo("requestCode=" + requestCode + ", resultCode=" + resultCode);
        // This is the request code requestInstallApk uses for the unknown-sources settings screen.
        // The permission is read again here instead of relying on resultCode.
        if (requestCode == 2569) {
            needCheckVerify = true;
            // Before O there is no per-app install permission to check, so installation goes ahead
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean canRequestPackageInstalls = getPackageManager().canRequestPackageInstalls();
                if (canRequestPackageInstalls) {
                    installApk();
                } else {
                    Toast.makeText(mContext, AppResources.StringRes2.not_acquired_install_permission, Toast.LENGTH_SHORT).show();
                }
            } else {
                installApk();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // The path of the downloaded package is kept across recreation so installApk can still
        // find it after returning from settings. The one-argument overload below also writes it.
        if (!TextUtils.isEmpty(newAppFilePath)) {
            outState.putString(NEW_APP_FILE_PATH, newAppFilePath);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // getString returns null when the key is absent, so a restore without it clears any
        // earlier path.
        newAppFilePath = savedInstanceState.getString(NEW_APP_FILE_PATH);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty path is not written, so a later restore sets newAppFilePath to null.
        if (!TextUtils.isEmpty(newAppFilePath)) {
            outState.putString(NEW_APP_FILE_PATH, newAppFilePath);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        newAppFilePath = savedInstanceState.getString(NEW_APP_FILE_PATH);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Replays the stored fields rather than the overridable defaults, so a style set at
        // runtime through a public setter survives rotation.
        initImmersionBar(statusBarType, statusBarColor, statusBarDarkFont, statusAlpha);
    }

    public void onNetChange(int netMobile) {
    }

    protected void openActivity(Class<?> target, boolean finish) {
        openActivity(target, null, finish);
    }

    protected void openActivity(Class<?> target, Bundle extras, boolean finish) {
        openActivity(target, extras, finish, false);
    }

    protected void openActivityWithAnimation(Class<?> target, boolean finish) {
        openActivityWithAnimation(target, null, finish);
    }

    protected void openActivityWithAnimation(Class<?> target, Bundle extras, boolean finish) {
        openActivity(target, extras, finish, true);
    }

    /**
     * overridePendingTransition comes right after startActivity so the animation applies to this
     * launch. finish runs last, so the current screen closes only after the new one is requested.
     */
    protected void openActivity(Class<?> target, Bundle extras, boolean finish, boolean withAnim) {
        Intent intent = new Intent(this, target);
        if (null != extras) intent.putExtras(extras);
        startActivity(intent);
        if (withAnim) overridePendingTransition(AppResources.Anims.anim_activity_right_in, AppResources.Anims.anim_activity_left_out);
        if (finish) finish();
    }

    protected void hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of the content view inflated in onCreate.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
        }
    }

    /**
     * The view is made focusable and focused first, so the input method has a target. Then both a
     * show request and a forced toggle are issued.
     */
    protected void showSoftInput(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(v, 0);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    /**
     * 页面是否处于最顶层
     */
    public boolean isActivityTop(Class cls, Context mContext) {
        // Uses the context argument, not this activity. Only the first running task is read, and
        // its top activity is compared.
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first running task is read. An empty list means no activity is on top.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
        String className = runningTaskInfo.topActivity.getClassName();
        // Compares fully qualified names: for example, a top activity com.x.A matches only cls
        // com.x.A, not a subclass.
        return className.equals(cls.getName());
    }

    public void showUpgradeDialog(String version, String versionExplain, String downloadUrl, boolean forceUpgrade, boolean osVersionTooLow, String osVersionTooLowExplain) {
        // No prompt is shown from the background, and none is shown while a download dialog is
        // still added.
        if (!isResume || newAppDownloadDialog != null && newAppDownloadDialog.isAdded()) {
            return;
        }
        // Dismissing an earlier upgrade dialog that is still added keeps at most one on screen.
        if (upgradeDialog != null && upgradeDialog.isAdded()) {
            upgradeDialog.dismiss();
        }
        upgradeDialog = new UpgradeDialog();
        Bundle args = new Bundle();
        args.putString("version", version);//版本号
        args.putString("version_explain", versionExplain);//版本说明
        args.putBoolean("force_upgrade", forceUpgrade);//是否强制升级
        //操作系统版本过低，不可安装本应用全新版本
        args.putBoolean("os_version_too_low", osVersionTooLow);
        args.putString("os_version_too_low_explain", osVersionTooLowExplain);
        args.putString(DOWNLOAD_URL, downloadUrl);
        upgradeDialog.setArguments(args);
        upgradeDialog.setOnBtnClickListener(new UpgradeDialog.OnBtnClickListener() {

            @Override
            public void onConfirm(Bundle args) {
                boolean osVersionTooLow = args.getBoolean("os_version_too_low", false);
                // Confirming when the OS version is too low does nothing beyond the dialog.
                // Otherwise the download starts with the URL from the arguments.
                if (!osVersionTooLow) {
                    //开始下载apk
                    String downloadUrl = args.getString(DOWNLOAD_URL);
                    showNewAppDownloadDialog(downloadUrl);
                }
            }

            @Override
            public void onCancel(Bundle args) {
            }
        });
        // Shown through the platform FragmentManager, not the support one.
        upgradeDialog.show(getFragmentManager(), "upgradeDialog");
    }

    protected void showNewAppDownloadDialog(String downloadUrl) {
        // A new download dialog is created on each call. The install callback below continues the
        // flow.
        newAppDownloadDialog = new DownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putString(DOWNLOAD_URL, downloadUrl);
        newAppDownloadDialog.setArguments(bundle);
        newAppDownloadDialog.setOnInstallListener(new DownloadDialog.InstallListener() {
            @Override
            public void install(String filePath) {
                LogUtil.logVerbose("filePath=" + filePath);
                // Stored before requesting the install, because the path must survive the trip to
                // the settings screen and back, which the saved-state overrides preserve.
                newAppFilePath = filePath;
                requestInstallApk();
            }
        });
        newAppDownloadDialog.show(getFragmentManager(), "newAppDownloadDialog");
    }

    /**
     * From O onward, apps need a per-app permission to install packages. Without it,
     * needCheckVerify is cleared, the settings screen opens, and onActivityResult continues the
     * flow.
     */
    private void requestInstallApk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canRequestPackageInstalls = getPackageManager().canRequestPackageInstalls();
            LogUtil.logVerbose("canRequestPackageInstalls=" + canRequestPackageInstalls);
            if (canRequestPackageInstalls) {
                installApk();
            } else {
                needCheckVerify = false;
                //获取位置来源未知权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                // This request code must match the one checked in onActivityResult.
                startActivityForResult(intent, 2569);
            }
        } else {
            installApk();
        }
    }

    /**
     * Logs a warning and stops unless the downloaded package passes the check for matching name
     * and signatures.
     */
    private void installApk() {
        File apkFile = new File(newAppFilePath);
        LogUtil.logVerbose("apkFile=" + apkFile + ", apkFile.getAbsolutePath=" + apkFile.getAbsolutePath());
        if (!isSignedLikeThisApp(apkFile)) {
            LogUtil.logWarn("apk package or signature does not match this app: " + apkFile.getAbsolutePath());
            return;
        }
        Intent intentInstall = new Intent(Intent.ACTION_VIEW);
        intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match a provider declared in the manifest.
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.miritor.passionet", apkFile);
            LogUtil.logVerbose("apkUri=" + apkUri);
            intentInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            Uri apkUri = Uri.fromFile(apkFile);
            LogUtil.logVerbose("apkUri=" + apkUri);
            intentInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        startActivity(intentInstall);
    }

    /**
     * 安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (ownInfo.signatures == null || ownInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(ownInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Any exception thrown during dispatch is swallowed, and the event is reported as unhandled by
     * returning false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            //忽略触摸事件分发异常
        }
        return result;
    }

    /**
     * Callback used by ifPresenterAttached. It receives the presenter only when its view is
     * attached.
     */
    public interface PresenterRunnable<P> {
        void run(P presenter);
    }

    /**
     * 加载菊花
     */
    public void showProgress(boolean isShow) {
        showProgress(isShow, null, false);
    }

    public void showProgress(boolean isShow, String msg) {
        showProgress(isShow, msg, false);
    }

    /**
     * Trace: (true, "Loading", false) creates the dialog; (true, "Saving", false) keeps it and
     * changes the message; (true, "Saving", true) dismisses it and builds a new cancelable one.
     * Every show request ends with show().
     */
    public void showProgress(boolean isShow, String msg, boolean cancelable) {
        if (isShow) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog2(mContext, msg, cancelable);
            } else if (progressDialog.isCancelable() != cancelable) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog2(mContext, msg, cancelable);
            } else if (!progressDialog.getMessage().equals(msg)) {
                progressDialog.setMessage(msg);
            }
            progressDialog.show();
        } else {
            // Hiding when no dialog exists, or when it is not showing, does nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 当网络处于连接状态时候调用
     */
    protected void onNetworkConnected(NetStateInfo.NetworkType type) {

    }

    /**
     * 当网络处于断开连接时候调用
     */
    protected void onNetworkDisConnected() {

    }

    /**
     * 金币消息弹窗
     */
    public void toastCoinWindow(CoinMessage coinMessage) {
        // Only type "1" shows the popup. A null type or any other value is ignored.
        if (coinMessage.getType() != null && coinMessage.getType().equals("1")) {
            CoinPopup coinPopup = new CoinPopup(this, coinMessage.getAmount(), coinMessage.getText());
            coinPopup.show();
        }
    }
}
