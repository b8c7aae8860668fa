/*
 * Shows a splash screen, asks for storage, phone-state and (once per account) contacts
 * permissions, and then routes to the next screen once a 2-second delay has passed and a
 * destination has been chosen. onStart runs checkPermissions, which issues at most one request per
 * pass and clears canRequestPermissions while that request is pending; onRequestPermissionsResult
 * sets the flag again and re-enters checkPermissions until nothing is left to ask, and then
 * routeAfterStart runs. Routing either closes the splash for a linked start, sends users with no
 * stored IM account to FirstActivity, or asks SessionPresenter to check the session. onEmailSent
 * restores the saved theme, and onRetry logs in through SocialManager and, on success, picks
 * MainActivity. openNextScreen is called both by the timer and by setTargetActivity and acts only
 * when both conditions hold, so whichever happens last triggers navigation.
 */
package com.miritor.passionet.view.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.miritor.passionet.PassionetApplication;
import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.PermissionHintDialog;
import com.miritor.passionet.commonsdk.model.PermissionRequested;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.countdown.ActivityRecorder;
import com.miritor.passionet.countdown.AppInitHelper;
import com.miritor.passionet.mvp.presenter.SessionPresenter;
import com.miritor.passionet.mvp.view.EmailView;
import com.miritor.passionet.service.PassionetService;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.presenter.ThemePresenter;
import com.miritor.passionet.social.response.ThemeListResponse;
import com.miritor.passionet.social.view.contract.ThemeView;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity implements EmailView, ThemeView {

    /**
     * Set only by the delay timer.
     */
    private boolean splashDelayDone;
    /**
     * Set by routeAfterStart for a linked start. openNextScreen then finishes the splash instead
     * of opening a target.
     */
    private boolean linkedStart;
    private Class<?> targetActivity;
    private ThemePresenter themeListPresenter;

    private static final int SPLASH_DELAY_MS = 2000;
    /**
     * False while a permission request is outstanding. This stops checkPermissions from issuing
     * another request or routing before the result arrives.
     */
    private boolean canRequestPermissions = true;

    @NonNull
    public SessionPresenter newPresenter() {
        return new SessionPresenter();
    }

    @Override
    protected boolean finishBroughtToFront() {
        return true;
    }

    /**
     * The helper called here starts the version check through PassionetService. The theme
     * presenter is detached so that it stops calling back into this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPassionetService();

        if (themeListPresenter != null)
            themeListPresenter.onDetachView();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        // After 2000 ms the delay is marked done and navigation is attempted. If no target or
        // linked start has been decided yet, navigation waits for setTargetActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                splashDelayDone = true;
                openNextScreen();
            }
        }, SPLASH_DELAY_MS);

        // Attached here so that onEmailSent can restore the saved theme; it is detached in
        // onDestroy.
        themeListPresenter = new ThemePresenter();
        themeListPresenter.onAttachView(SplashActivity.this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int statusBarType() {
        return STATUS_BAR_TYPE_IMMERSION;
    }


    @Override
    @NonNull
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the permission state is re-checked each time the activity
        // comes back to the started state.
        checkPermissions();
    }

    private void checkPermissions() {
        // Storage (request 3234) is asked first. Phone state (3076) is asked only when both
        // storage permissions are already granted, so each pass issues at most one of these
        // requests.
        if (canRequestPermissions) {
            if (ContextCompat.checkSelfPermission(SplashActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(SplashActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                canRequestPermissions = false;
                String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                ActivityCompat.requestPermissions(SplashActivity.this, permissions, 3234);
            } else if (canRequestPermissions &&
                    ContextCompat.checkSelfPermission(SplashActivity.this,
                            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                canRequestPermissions = false;
                String[] permissions = new String[]{
                        Manifest.permission.READ_PHONE_STATE
                };
                ActivityCompat.requestPermissions(SplashActivity.this, permissions, 3076);
            }
        }
        // The "already asked" flag for contacts is kept in per-account config keyed by the stored
        // IM account id, so contacts are requested at most once per account.
        PermissionRequested requested = (PermissionRequested) ConfigStore.loadUserConfig(
                mContext, (String) LoginPrefs.getValue("imAccId", ""), "permission_requested", new PermissionRequested());
        // The flag is saved before the request is made, so a denial is never asked about again on
        // later starts.
        if (canRequestPermissions && !requested.splash_READ_CONTACTS) {
            requested.splash_READ_CONTACTS = true;
            ConfigStore.saveUserConfig(mContext, (String) LoginPrefs.getValue("imAccId", ""), "permission_requested", requested);
            if (ContextCompat.checkSelfPermission(SplashActivity.this,
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                canRequestPermissions = false;
                String[] permissions = new String[]{
                        Manifest.permission.READ_CONTACTS
                };
                ActivityCompat.requestPermissions(SplashActivity.this, permissions, 3075);
            }
        }
        // Routing happens only in a pass that issued no request; otherwise the result callback
        // re-enters this method.
        if (canRequestPermissions) {
            routeAfterStart();
        }
    }

    /**
     * Marks the config as initialized and the user as logged in, then restores the saved theme. If
     * no theme presenter exists, it goes straight to the login in onRetry.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onEmailSent() {
        ConfigStore.initialized = true;
        LoginPrefs.putValue("has_logined", true);
        if (themeListPresenter != null) {
            themeListPresenter.restoreSavedTheme(mContext);
        } else {
            onRetry();
        }
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(this, message);
    }

    /**
     * Opens FirstActivity; no loading indicator is shown here.
     */
    @Override
    public void showLoading() {
        FirstActivity.start(SplashActivity.this);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @android.support.annotation.NonNull String[] permissions,
                                           @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For storage and phone state, the flag is set again only if every result up to the last
        // one is granted, and the first denial breaks out of the loop. For example, [GRANTED,
        // DENIED] leaves it false, and an empty result array (a cancelled request) also leaves it
        // false and leads to the hint dialog.
        switch (requestCode) {
            case 3234:
            case 3076:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (i == grantResults.length - 1) {
                            canRequestPermissions = true;
                        }
                        continue;
                    }
                    break;
                }
                if (canRequestPermissions) {
                    checkPermissions();
                } else {
                    final ArrayList<String> permissionList = new ArrayList<>();
                    // Only the first requested permission is named in the hint. When the array is
                    // empty, it falls back by request code to read-storage or phone-state.
                    permissionList.add(permissions.length > 0 ? permissions[0]
                            : requestCode == 3234 ? Manifest.permission.READ_EXTERNAL_STORAGE
                            : Manifest.permission.READ_PHONE_STATE);
                    // onExecute only re-enables requests, and the next check comes from the
                    // following onStart. onCancel closes the splash.
                    PermissionHintDialog.showPermissionHint(SplashActivity.this, permissionList,
                            new PermissionHintDialog.ExecuteListener() {
                                @Override
                                public void onExecute() {
                                    canRequestPermissions = true;
                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            });
                }
                break;
            // The contacts outcome is ignored: its flag is already saved, so the check goes on
            // towards routing either way.
            case 3075:
                canRequestPermissions = true;
                checkPermissions();
                break;
            default:
                break;
        }
    }

    /**
     * A linked start is recognised when config is initialized, start_type is LinkedME or
     * obtainPermission, and the application holds more than one activity. In that case the splash
     * only closes after the delay. Otherwise the stored IM account id decides between
     * FirstActivity and a session check, whose result arrives through the presenter callbacks.
     */
    private void routeAfterStart() {
        String started = getIntent().getStringExtra("start_type");
        if (ConfigStore.initialized && ("LinkedME".equals(started) || "obtainPermission".equals(started))
                && ((PassionetApplication) getApplication()).activities.size() > 1) {
            linkedStart = true;
            openNextScreen();
        } else {
            String imId = (String) LoginPrefs.getValue("imAccId", "");
            if (TextUtils.isEmpty(imId)) {
                setTargetActivity(FirstActivity.class);
            } else {
                SocialManager.getInstance().setImmediate2(false);
                ifPresenterAttached(new PresenterRunnable<SessionPresenter>() {
                    @Override
                    public void run(SessionPresenter presenter) {
                        presenter.checkSession();
                    }
                });
            }
        }
    }

    /**
     * Stores the target and tries to navigate. If the delay has not finished yet, the timer will
     * navigate when it fires.
     */
    private void setTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
        openNextScreen();
    }

    /**
     * A linked start takes precedence over any target. The splash is recorded with
     * ActivityRecorder before the target is opened.
     */
    private void openNextScreen() {
        if (splashDelayDone && linkedStart) {
            finish();
        } else if (splashDelayDone && targetActivity != null) {
            ActivityRecorder.record(this, SplashActivity.class.getName());
            openActivity(targetActivity, true);
        }
    }

    private void stopPassionetService() {
        PassionetService.startCheckVersion(mContext);
    }

    @Override
    public void showThemes(ThemeListResponse themeListResponse) {

    }

    @Override
    public void showProgress2(int state, float progress) {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    /**
     * Logs in with the stored IM account id. A failure opens FirstActivity with a toast. A success
     * marks a cold start, sets MainActivity as the target (which may navigate at once if the delay
     * is over) and then runs AppInitHelper.init.
     */
    @Override
    public void onRetry() {
        String imId = (String) LoginPrefs.getValue("imAccId", "");
        SocialManager.getInstance().login(imId, new SocialManager.LoginListener() {
            @Override
            public void onResult(boolean succeeded) {
                if (!succeeded) {
                    FirstActivity.start(SplashActivity.this);
                    ToastUtils.showToast(SplashActivity.this, "数据初始化失败");
                } else {
                    ((PassionetApplication) getApplication()).markColdStart();
                    setTargetActivity(MainActivity.class);
                    AppInitHelper.init(mContext);
                }
            }
        });
    }
}
