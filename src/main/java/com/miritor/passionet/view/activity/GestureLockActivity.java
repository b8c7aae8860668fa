/*
 * Runs the gesture-password screen in four modes, chosen by the EXTRA_LOCK_TYPE extra: set a new
 * pattern, verify it, modify it (old pattern first, then a new one twice), or unlock with a
 * pattern, a fingerprint or both. initData reads the mode and sets up the views. GestureListener
 * receives each drawn pattern and either checks it against savedPassword or passes it to the
 * GesturePwdPresenter. Results come back through the SwitchStatusView callbacks, which update
 * hints, mark errors, finish the screen or force a logout once no attempts remain.
 * startFingerprintVerify, onPause and the fingerprint callbacks all share cancellationSignal and
 * fingerprintDialog.
 */
package com.miritor.passionet.view.activity;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.PassionetApplication;
import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.widget.GestureLockView;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.presenter.GesturePwdPresenter;
import com.miritor.passionet.mvp.view.SwitchStatusView;
import com.miritor.passionet.view.widget.FingerprintDialog;

/**
 * description：手势密码相关界面
 */
public class GestureLockActivity extends BaseActivity implements SwitchStatusView {

    /**
     * Intent extra key that holds one of the TYPE_ constants. A missing extra means TYPE_UNLOCK,
     * and any other value makes initData throw.
     */
    public static final String EXTRA_LOCK_TYPE = "lock_type";
    /* 设置密码 */
    public static final int TYPE_SET = 1;
    /* 验证密码 */
    public static final int TYPE_VERIFY = 2;
    /* 修改密码 */
    public static final int TYPE_MODIFY = 3;
    /* 解锁密码 */
    public static final int TYPE_UNLOCK = 4;

    public static final String EXTRA_HAS_BACK_ARROW = "has_back_arrow";

    private static final int DEFAULT_LOCK_TYPE = TYPE_UNLOCK;

    /**
     * Mode read from the intent in initData. GestureListener, applyState and onBackPressed all
     * branch on it.
     */
    private int mLockType;
    /* 是否已经验证过原手势密码（用于修改已经设置过的手势密码） */
    private boolean originalVerified;
    /**
     * First accepted pattern while a new pattern is being chosen. Empty means the next gesture is
     * the first entry; non-empty means the next gesture must match it. The title bar's right
     * button clears it.
     */
    private String savedPassword;

    private TitleBarView titleBarView;
    private TextView hintView;
    private TextView linkHintView;
    private ImageView avatarView;
    private TextView verifyErrorView;
    private GestureLockView gestureLockView;
    private TextView forgetView;
    private ImageView fingerprintIconView;
    private TextView fingerprintHintView;

    /**
     * Set when a fingerprint scan starts and nulled when the scan succeeds, reports an error, is
     * cancelled from the dialog or the activity pauses.
     */
    private CancellationSignal cancellationSignal;
    private FingerprintDialog fingerprintDialog;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        // Supplies the GesturePwdPresenter that every PresenterRunnable block below is typed for.
        return newPresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so the initData call below and statusBarType read
        // the new lock type rather than the one the activity was first started with.
        setIntent(intent);

        initData();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_gesture_lock;
    }

    @Override
    protected void initView() {
        titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        hintView = (TextView) findViewById(R.id.gesture_pwd_tv_hint);
        linkHintView = (TextView) findViewById(R.id.gesture_pwd_tv_link_hint);
        avatarView = (ImageView) findViewById(R.id.gesture_pwd_iv_user_avatar);
        verifyErrorView = (TextView) findViewById(R.id.gesture_pwd_tv_verify_error);
        gestureLockView = (GestureLockView) findViewById(R.id.gesture_pwd_lock_view);
        forgetView = (TextView) findViewById(R.id.gesture_pwd_tv_forget);
        fingerprintIconView = (ImageView) findViewById(R.id.gesture_pwd_iv_fingerprint);
        fingerprintHintView = (TextView) findViewById(R.id.gesture_pwd_tv_fingerprint_hint);

        titleBarView.setOnTitleBarClickListener(new TitleBarListener());
        gestureLockView.setOnGestureLockListener(new GestureListener());

        ClickListener clickListener = new ClickListener();
        forgetView.setOnClickListener(clickListener);

        fingerprintIconView.setOnClickListener(clickListener);
        fingerprintHintView.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        // A missing extra falls back to DEFAULT_LOCK_TYPE, so a bare start of this activity opens
        // the unlock screen.
        mLockType = getIntent().getIntExtra(EXTRA_LOCK_TYPE, DEFAULT_LOCK_TYPE);
        LogUtil.logInfo("mLockType=" + mLockType);

        switch (mLockType) {
            case TYPE_SET:
                titleBarView.setTitleText(getString(R.string.security_center_gesture_pwd));
                titleBarView.setRightVisibility(View.VISIBLE);
                titleBarView.setVisibility(View.VISIBLE);

                hintView.setText(R.string.gesture_pwd_input_hint);
                hintView.setVisibility(View.VISIBLE);

                // The 4 is the minimum number of connected nodes, the same threshold
                // GestureListener enforces on a first entry.
                linkHintView.setText(String.format(getString(R.string.gesture_pwd_link_hint), 4));
                linkHintView.setTextColor(getResources().getColor(R.color.gesture_pwd_hint_link_text_color));
                linkHintView.setVisibility(View.VISIBLE);

                gestureLockView.setVisibility(View.VISIBLE);
                break;
            case TYPE_VERIFY:
                titleBarView.setTitleText(getString(R.string.gesture_pwd_verify));
                titleBarView.setRightVisibility(View.VISIBLE);
                titleBarView.setVisibility(View.VISIBLE);

                hintView.setText(R.string.gesture_pwd_input_hint);
                hintView.setVisibility(View.VISIBLE);

                // No text is set here, so the line stays empty until an error with the remaining
                // attempt count is written into it in this red colour.
                linkHintView.setTextColor(getResources().getColor(R.color.gesture_pwd_verify_error_text_color));
                linkHintView.setVisibility(View.VISIBLE);

                gestureLockView.setVisibility(View.VISIBLE);
                break;
            case TYPE_MODIFY:
                titleBarView.setTitleText(getString(R.string.security_center_modify_gesture_pwd));
                titleBarView.setRightVisibility(View.VISIBLE);
                titleBarView.setVisibility(View.VISIBLE);

                // Modify mode first asks for the old pattern; applyState switches the hint to a
                // new-pattern prompt once the old one passes.
                hintView.setText(R.string.gesture_pwd_input_original_pwd);
                hintView.setVisibility(View.VISIBLE);

                linkHintView.setTextColor(getResources().getColor(R.color.gesture_pwd_verify_error_text_color));
                linkHintView.setVisibility(View.VISIBLE);

                gestureLockView.setVisibility(View.VISIBLE);
                break;
            case TYPE_UNLOCK:
                int sex = (int) LoginPrefs.getValue("sex", 1);
                String nickName = (String) LoginPrefs.getValue("nickName", "");
                // The nickname-based default drawable is passed in both drawable slots, so a user
                // without an avatar URL still gets a generated image.
                String avatar = (String) LoginPrefs.getValue("avator", "");
                GlideUtil.loadImageWithPlaceholders(mContext,
                        avatar,
                        avatarView,
                        AvatarDrawableFactory.getInstance().getDefaultDrawable(nickName),
                        AvatarDrawableFactory.getInstance().getDefaultDrawable(nickName),
                        false,
                        true,
                        -1,
                        true);

                // The enabled unlock methods are handled in updateFlags, which shows the pad,
                // starts a fingerprint scan or closes the screen.
                ifPresenterAttached(new PresenterRunnable<GesturePwdPresenter>() {
                    @Override
                    public void run(GesturePwdPresenter presenter) {
                        presenter.checkGestureState(mContext);
                    }
                });
                break;
            default:
                // An unknown lock type throws here, so no mode is left with an unconfigured
                // screen.
                throw new IllegalArgumentException();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops a running scan whenever the screen leaves the foreground. The dialog is dismissed
        // first, and both fields are nulled so the next startFingerprintVerify begins fresh.
        if (cancellationSignal != null) {
            if (fingerprintDialog != null) {
                fingerprintDialog.dismiss();
                fingerprintDialog = null;
            }

            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    protected int statusBarType() {
        // Reads the intent instead of mLockType, so the result does not depend on initData having
        // run. Only unlock mode gets the immersive status bar.
        int lockType = getIntent().getIntExtra(EXTRA_LOCK_TYPE, DEFAULT_LOCK_TYPE);
        return lockType == TYPE_UNLOCK ? STATUS_BAR_TYPE_IMMERSION : super.statusBarType();
    }

    @NonNull
    protected GesturePwdPresenter newPresenter() {
        return new GesturePwdPresenter();
    }

    /**
     * Reached after a new pattern is saved; it reports RESULT_OK to the caller and closes.
     */
    @Override
    public void onEnabled() {
        LogUtil.logDebug("verifyPassed=", "saveGesturePwdSuccess");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Handles a verify result without checking the mode. Success returns RESULT_OK. A failure with
     * attempts left shows the count and flashes the pad as wrong; for example, 2 fills the
     * frequency string with 2. Zero or fewer attempts left forces logout.
     */
    @Override
    public void updateState(boolean verified, int remainFrequency) {
        LogUtil.logInfo("verifyPassed=" + verified + ", remainFrequency=" + remainFrequency);
        if (verified) {
            setResult(RESULT_OK);
            finish();
        } else if (remainFrequency > 0) {
            linkHintView.setTextColor(getResources().getColor(R.color.gesture_pwd_verify_error_text_color));
            linkHintView.setText(String.format(getString(R.string.gesture_pwd_error_frequency), remainFrequency));
            gestureLockView.markError();
        } else {
            // 次数已用完，强制登出
            showForceLogoutDialog();
        }
    }

    /**
     * Handles attempt results for modify and unlock modes only; other modes ignore it. In modify
     * mode a correct old pattern sets originalVerified and clears the pad for the new pattern. In
     * unlock mode success finishes without a result code, and errors go to verifyErrorView instead
     * of linkHintView.
     */
    @Override
    public void applyState(boolean verified, int remainFrequency) {
        LogUtil.logInfo("mLockType=" + mLockType + ", verifyPassed=" + verified + ", " +
                "remainFrequency=" + remainFrequency);
        if (mLockType == TYPE_MODIFY) {
            if (verified) {
                originalVerified = true;
                hintView.setText(R.string.gesture_pwd_input_hint);
                linkHintView.setText(String.format(getString(R.string.gesture_pwd_link_hint),
                        4));
                linkHintView.setTextColor(getResources().getColor(R.color.gesture_pwd_hint_link_text_color));
                gestureLockView.clearLock();
            } else if (remainFrequency > 0) {
                linkHintView.setTextColor(getResources().getColor(R.color.gesture_pwd_verify_error_text_color));
                linkHintView.setText(String.format(getString(R.string.gesture_pwd_error_frequency), remainFrequency));
                gestureLockView.markError();
            } else {
                // 次数已用完，强制登出
                showForceLogoutDialog();
            }
        } else if (mLockType == TYPE_UNLOCK) {
            if (verified) {
                finish();
            } else if (remainFrequency > 0) {
                verifyErrorView.setText(String.format(getString(R.string.gesture_pwd_error_frequency), remainFrequency));
                gestureLockView.markError();
            } else {
                // 次数已用完，强制登出
                showForceLogoutDialog();
            }
        }
    }

    @Override
    public void onDisabled() {
        LogUtil.logVerbose("");
        finish();
    }

    /**
     * With gestures on, it shows the avatar, pad and forget link and hides the fingerprint views;
     * if fingerprint is also on, a scan starts while the pad stays usable. With fingerprint only,
     * it shows the avatar, fingerprint icon and hint. With neither, there is nothing to unlock, so
     * the screen closes.
     */
    @Override
    public void updateFlags(boolean enableGesturePwd, boolean enableFingerprint) {
        if (enableGesturePwd) {
            avatarView.setVisibility(View.VISIBLE);
            verifyErrorView.setVisibility(View.VISIBLE);
            gestureLockView.setVisibility(View.VISIBLE);
            forgetView.setVisibility(View.VISIBLE);

            fingerprintIconView.setVisibility(View.GONE);
            fingerprintHintView.setVisibility(View.GONE);
        }

        if (enableFingerprint) {
            if (!enableGesturePwd) {
                avatarView.setVisibility(View.VISIBLE);
                fingerprintIconView.setVisibility(View.VISIBLE);
                fingerprintHintView.setVisibility(View.VISIBLE);
            }

            startFingerprintVerify();
        }

        if (!enableGesturePwd && !enableFingerprint) {
            finish();
        }
    }

    /**
     * Built with only_confirm_btn set and an empty onCancel. Confirming clears the stored gesture
     * password through the presenter and then logs out through the application's logoutAll.
     */
    private void showForceLogoutDialog() {
        ConfirmDialog dialog = new ConfirmDialog();

        Bundle args = new Bundle();
        args.putString("title", getResources().getString(R.string.gesture_pwd_invalid_hint));
        args.putString("content", getResources().getString(R.string.gesture_pwd_invalid_desc));
        args.putString("confirm_text",
                getResources().getString(R.string.gesture_pwd_invalid_logout));
        args.putBoolean("only_confirm_btn", true);
        dialog.setArguments(args);

        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(@NonNull Bundle bundle) {
                ifPresenterAttached(new PresenterRunnable<GesturePwdPresenter>() {
                    @Override
                    public void run(GesturePwdPresenter presenter) {
                        presenter.clearGesturePwd(mContext);
                        logoutAccount();
                    }
                });
            }

            @Override
            public void onCancel(@NonNull Bundle bundle) {

            }
        });

        dialog.show(getFragmentManager(), "forceLogoutDialog");
    }

    private void logoutAccount() {
        ((PassionetApplication) getApplication()).logoutAll();
    }

    /**
     * Below API 23 the platform fingerprint API is absent, so execution falls through to showing
     * only the forget link.
     */
    private void startFingerprintVerify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager mgr = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            KeyguardManager keyguardMgr = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            // Scanning needs a secure keyguard, sensor hardware and at least one enrolled finger.
            // If any is missing nothing starts and no dialog shows; the forget link is shown so
            // a fingerprint-only unlock still offers a way out.
            if (keyguardMgr.isKeyguardSecure() && mgr.isHardwareDetected() && mgr.hasEnrolledFingerprints()) {
                // A new signal is made for each scan. authenticate gets no crypto object, flags 0
                // and no handler.
                cancellationSignal = new CancellationSignal();
                mgr.authenticate(null,
                        cancellationSignal,
                        0,
                        new FingerprintCallback(),
                        null);

                // Dismisses a dialog left from an earlier scan, so repeated taps on the icon or
                // hint do not stack dialogs.
                if (fingerprintDialog != null) {
                    fingerprintDialog.dismiss();
                }
                fingerprintDialog = new FingerprintDialog();
                fingerprintDialog.setOnCancelListener(new CancelListener());
                fingerprintDialog.show(getFragmentManager(), "fingerprintVerifyDialog");
                return;
            }
        }
        forgetView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // In unlock mode back is ignored, so the lock can only be left by a gesture, a fingerprint
        // or logging out.
        if (mLockType != TYPE_UNLOCK) {
            super.onBackPressed();
        }
    }

    private class TitleBarListener extends TitleBarView.EmptyTitleBarClickListener {

        @Override
        public void ivLeftClicked(ImageView iv) {
            super.ivLeftClicked(iv);

            finish();
        }

        /**
         * The right text restarts entry: it drops the first pattern, so the next gesture is
         * treated as the first of two again.
         */
        @Override
        public void tvRightClicked(TextView tv, String right) {
            super.tvRightClicked(tv, right);

            savedPassword = null;

            titleBarView.setRightVisibility(View.VISIBLE);
            hintView.setText(R.string.gesture_pwd_input_hint);
            linkHintView.setTextColor(getResources().getColor(R.color.gesture_pwd_hint_link_text_color));
            linkHintView.setText(String.format(getString(R.string.gesture_pwd_link_hint),
                    4));
            gestureLockView.clearLock();
        }

    }

    private class GestureListener implements GestureLockView.OnGestureLockListener {

        /**
         * Called with each completed pattern and the number of nodes it connected.
         */
        @Override
        public void onGestureFinished(final String pattern, int nodeCount) {
            if (mLockType == TYPE_SET) {
                if (TextUtils.isEmpty(savedPassword)) {
                    // Example: a 3-node first entry is rejected with the 4-node hint in red, while
                    // a 5-node one is kept as savedPassword and the pad is cleared for the repeat.
                    if (nodeCount < 4) {
                        linkHintView.setTextColor(getResources().getColor(R.color.gesture_pwd_verify_error_text_color));
                        linkHintView.setText(String.format(
                                getString(R.string.gesture_pwd_link_hint), 4));
                        gestureLockView.markError();
                    } else {
                        // 连接节点数足够，保存第一次输入的手势
                        savedPassword = pattern;

                        titleBarView.showRightText();
                        hintView.setText(R.string.gesture_pwd_input_again);
                        linkHintView.setText(null);
                        gestureLockView.clearLock();
                    }
                } else {
                    // The repeat needs no node count check because it must equal an entry that
                    // already passed it.
                    if (savedPassword.equals(pattern)) {
                        // 两次手势相同
                        ifPresenterAttached(new PresenterRunnable<GesturePwdPresenter>() {
                            @Override
                            public void run(GesturePwdPresenter presenter) {
                                presenter.saveGesturePwd(mContext, pattern);
                            }
                        });
                    } else {
                        linkHintView.setTextColor(getResources().getColor(R.color.gesture_pwd_verify_error_text_color));
                        linkHintView.setText(R.string.gesture_pwd_error_inconsistent);
                        gestureLockView.markError();
                    }
                }
            } else if (mLockType == TYPE_VERIFY) {
                ifPresenterAttached(new PresenterRunnable<GesturePwdPresenter>() {
                    @Override
                    public void run(GesturePwdPresenter presenter) {
                        presenter.verifyGesture(mContext, pattern);
                    }
                });
            } else if (mLockType == TYPE_MODIFY) {
                // Until applyState confirms the old pattern, each gesture goes to the presenter as
                // an attempt that counts toward the limit.
                if (!originalVerified) {
                    // 修改手势密码时，第一个状态为输入旧手势密码
                    ifPresenterAttached(new PresenterRunnable<GesturePwdPresenter>() {
                        @Override
                        public void run(GesturePwdPresenter presenter) {
                            presenter.verifyGestureAttempt(mContext, pattern);
                        }
                    });
                } else if (TextUtils.isEmpty(savedPassword) && nodeCount < 4) {
                    // Once the old pattern has passed, the same two-entry flow as setting runs,
                    // except that a match calls resetGesturePwd.
                    linkHintView.setTextColor(getResources().getColor(R.color.gesture_pwd_verify_error_text_color));
                    linkHintView.setText(String.format(
                            getString(R.string.gesture_pwd_link_hint), 4));
                    gestureLockView.markError();
                } else if (TextUtils.isEmpty(savedPassword)) {
                    savedPassword = pattern;
                    titleBarView.showRightText();
                    hintView.setText(R.string.gesture_pwd_input_again);
                    linkHintView.setText(null);
                    gestureLockView.clearLock();
                } else {
                    if (savedPassword.equals(pattern)) {
                        // 两次手势相同
                        ifPresenterAttached(new PresenterRunnable<GesturePwdPresenter>() {
                            @Override
                            public void run(GesturePwdPresenter presenter) {
                                presenter.resetGesturePwd(mContext, pattern);
                            }
                        });
                    } else {
                        linkHintView.setTextColor(getResources().getColor(R.color.gesture_pwd_verify_error_text_color));
                        linkHintView.setText(R.string.gesture_pwd_error_inconsistent);
                        gestureLockView.markError();
                    }
                }
            } else if (mLockType == TYPE_UNLOCK) {
                // Unlock attempts also count toward the limit; results come back through
                // applyState's unlock branch.
                ifPresenterAttached(new PresenterRunnable<GesturePwdPresenter>() {
                    @Override
                    public void run(GesturePwdPresenter presenter) {
                        presenter.verifyGestureAttempt(mContext, pattern);
                    }
                });
            }
        }

    }

    /**
     * Platform callbacks for the scan started in startFingerprintVerify. They update or close
     * fingerprintDialog and clear cancellationSignal once the scan is over.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private class FingerprintCallback extends FingerprintManager.AuthenticationCallback {

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            LogUtil.logVerbose("result=" + result);
            if (fingerprintDialog != null) {
                fingerprintDialog.dismiss();
                fingerprintDialog = null;
            }
            // A successful scan has already ended, so the signal is only nulled; that also keeps
            // onPause from cancelling it.
            cancellationSignal = null;
            finish();
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            LogUtil.logVerbose("");
            if (fingerprintDialog != null) {
                // An unrecognised finger does not end the scan; the dialog only switches to its
                // retry title.
                fingerprintDialog.showRetryTitle();
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            if (fingerprintDialog != null) {
                fingerprintDialog.showRetryTitle();
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // An error ends the scan, so the dialog and the signal are dropped, and a new scan
            // needs another tap on the icon or hint.
            super.onAuthenticationError(errMsgId, errString);

            if (fingerprintDialog != null) {
                fingerprintDialog.dismiss();
                fingerprintDialog = null;
            }
            cancellationSignal = null;
            // The lockout toast appears only when the gesture pad is hidden, that is, with
            // fingerprint-only unlock; when the pad is visible the user can still draw the
            // pattern.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT &&
                    gestureLockView.getVisibility() != View.VISIBLE) {
                Toast.makeText(mContext, R.string.fingerprint_too_many_attempts, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Forgetting the pattern offers only logout. Confirming clears the gesture password
            // and logs out; cancelling leaves the screen as it is.
            if (v.getId() == R.id.gesture_pwd_tv_forget) {
                // 点击忘记手势密码时的回调
                ConfirmDialog dialog = new ConfirmDialog();

                Bundle args = new Bundle();
                args.putString("title",
                        getResources().getString(R.string.forget_gesture_pwd_hint));
                args.putString("content",
                        getResources().getString(R.string.forget_gesture_pwd_desc));
                args.putString("cancel_text",
                        getResources().getString(R.string.passionet_cancel));
                args.putString("confirm_text",
                                getResources().getString(R.string.gesture_pwd_invalid_logout));
                dialog.setArguments(args);

                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(@NonNull Bundle bundle) {
                        ifPresenterAttached(new PresenterRunnable<GesturePwdPresenter>() {
                            @Override
                            public void run(GesturePwdPresenter presenter) {
                                presenter.clearGesturePwd(mContext);
                                logoutAccount();
                            }
                        });
                    }

                    @Override
                    public void onCancel(@NonNull Bundle bundle) {

                    }
                });

                dialog.show(getFragmentManager(), "forgetGesturePwdDialog");
            } else if (v.getId() == R.id.gesture_pwd_iv_fingerprint) {
                // 点击指纹验证图标时重新发起指纹验证
                startFingerprintVerify();
            } else if (v.getId() == R.id.gesture_pwd_tv_fingerprint_hint) {
                // The hint text restarts the scan the same way the icon does.
                startFingerprintVerify();
            }
        }

    }

    /**
     * Called when the user dismisses the fingerprint dialog; cancelling the signal stops the scan.
     */
    private class CancelListener implements FingerprintDialog.FingerprintCancelListener {

        @Override
        public void onCancel() {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }

    }

}
