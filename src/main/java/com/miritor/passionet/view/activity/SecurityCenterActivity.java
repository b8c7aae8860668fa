/*
 * Shows and changes the gesture password and fingerprint settings. The presenter reports the
 * stored states through setQuestionEnabled and setPhoneEnabled, which this screen uses for the
 * gesture and fingerprint switches, and onResume asks for them each time the screen comes back.
 * Flipping the gesture switch only opens GestureLockActivity, and the fingerprint switch goes
 * straight to the presenter.
 */
package com.miritor.passionet.view.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.widget.SwitchView;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.model.response.ResPasswordRecoveryEntity;
import com.miritor.passionet.mvp.presenter.SecurityCenterPresenter;
import com.miritor.passionet.mvp.view.PasswordRecoveryView;

/**
 * Security center: the gesture password (turn on sets one, turn off verifies and clears it, modify
 * changes it), the fingerprint unlock switch and the security questions for password recovery.
 */
public class SecurityCenterActivity extends BaseActivity implements View.OnClickListener, PasswordRecoveryView {

    private SwitchView gestureSwitch;
    private SwitchView fingerprintSwitch;
    /**
     * Visible only while a gesture password is set.
     */
    private View modifyGestureRow;
    /** Set before a programmatic change so the listener does not act on it. */
    private boolean suppressCheckEvent;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return new SecurityCenterPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_security_center;
    }

    @Override
    protected void initView() {
        TitleBarView titleBar = findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }
        });
        gestureSwitch = findViewById(R.id.security_center_sv_gesture_pwd);
        fingerprintSwitch = findViewById(R.id.security_center_sv_fingerprint_pwd);
        modifyGestureRow = findViewById(R.id.security_center_tv_modify_gesture_pwd);
        modifyGestureRow.setOnClickListener(this);
        findViewById(R.id.security_center_tv_security_question).setOnClickListener(this);
        gestureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The programmatic change made by setQuestionEnabled lands here; clearing the flag
                // lets the user's next toggle act normally.
                if (suppressCheckEvent) {
                    suppressCheckEvent = false;
                    return;
                }
                // The switch shows the stored state again when the lock screen returns (onResume).
                openGestureLock(isChecked ? GestureLockActivity.TYPE_SET : GestureLockActivity.TYPE_VERIFY);
            }
        });
        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                ifPresenterAttached(new PresenterRunnable<SecurityCenterPresenter>() {
                    @Override
                    public void run(SecurityCenterPresenter presenter) {
                        // isChecked is final so the runnable can read it; nothing happens when no
                        // presenter is attached.
                        presenter.setFingerprintPwd(mContext, isChecked);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in initData covers every return, so changes made on the lock
        // or question screens show up without any result codes.
        ifPresenterAttached(new PresenterRunnable<SecurityCenterPresenter>() {
            @Override
            public void run(SecurityCenterPresenter presenter) {
                presenter.loadGestureState(mContext);
                presenter.loadFingerprintState(mContext);
            }
        });
    }

    /**
     * Started without a result; its effect is seen only through the onResume reload.
     */
    private void openGestureLock(int lockType) {
        Intent intent = new Intent(this, GestureLockActivity.class);
        intent.putExtra(GestureLockActivity.EXTRA_LOCK_TYPE, lockType);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.security_center_tv_modify_gesture_pwd:
                openGestureLock(GestureLockActivity.TYPE_MODIFY);
                break;
            case R.id.security_center_tv_security_question:
                Intent intent = new Intent(this, PasswordFindTypeActivity.class);
                intent.putExtra(PasswordFindTypeActivity.EXTRA_CLASS_NAME, SecurityCenterActivity.class.getSimpleName());
                startActivityForResult(intent, PasswordFindTypeActivity.REQUEST_SET_QUESTION);
                break;
            default:
                break;
        }
    }

    /** Called with whether a gesture password is set. */
    @Override
    public void setQuestionEnabled(boolean enabled) {
        // The flag is raised only when the state really differs; if it were raised with no change
        // and no listener call came to clear it, the user's next toggle would be swallowed.
        if (gestureSwitch.isChecked() != enabled) {
            suppressCheckEvent = true;
            gestureSwitch.setChecked(enabled);
        }
        // The modify row is changed only here, so it follows the stored state rather than a switch
        // the user has just flipped.
        modifyGestureRow.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Called with whether fingerprint unlock is on. */
    @Override
    public void setPhoneEnabled(boolean enabled) {
        fingerprintSwitch.setChecked(enabled);
    }

    /**
     * The other PasswordRecoveryView callbacks have no role on this screen.
     */
    @Override
    public void setNextEnabled(boolean enabled) {
    }

    @Override
    public void setEmailEnabled(boolean enabled) {
    }

    @Override
    public void showRecoveryOptions(ResPasswordRecoveryEntity resPasswordRecoveryEntity, int emailType) {
    }
}
