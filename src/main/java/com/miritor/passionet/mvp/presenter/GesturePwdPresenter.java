/*
 * Manages the gesture-pattern lock for the current account. Each method loads a
 * SecurityCenterModel from ConfigStore under the imAccId login value and the "security_center"
 * key, changes it, saves the whole model back, and then reports to the attached SwitchStatusView.
 * The stored pattern and the remaining-attempts counter are the only state shared between calls,
 * and they are re-read every time. Setting a pattern refills the counter to five, and each wrong
 * entry lowers it by one. Once it reaches zero, even the right pattern is refused.
 */
package com.miritor.passionet.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.model.SecurityCenterModel;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.mvp.view.SwitchStatusView;

public class GesturePwdPresenter extends BasePresenter<SwitchStatusView> {

    /**
     * Attempts granted after a pattern is saved, reset or correctly verified by
     * verifyGestureAttempt.
     */
    private static final int MAX_VERIFY_COUNT = 5;

    /**
     * 保存手势密码
     *
     * @param context    上下文
     * @param gesturePwd 手势密码
     */
    public void saveGesturePwd(@NonNull Context context, @NonNull String gesturePwd) {
        String imAccId = (String) LoginPrefs.getValue("imAccId", "");
        // A fresh SecurityCenterModel is passed as the fallback value for loadUserConfig.
        SecurityCenterModel model = (SecurityCenterModel) ConfigStore.loadUserConfig(context, imAccId,
                "security_center", new SecurityCenterModel());
        model.gesturePwd = gesturePwd;
        // Refills the counter so a newly saved pattern starts with all attempts available.
        model.gestureVerifyRemainFrequency = MAX_VERIFY_COUNT;
        ConfigStore.saveUserConfig(context, imAccId, "security_center", model);

        ifViewAttached(new ViewAction<SwitchStatusView>() {
            @Override
            public void run(@NonNull SwitchStatusView view) {
                view.onEnabled();
            }
        });
    }

    /**
     * 验证手势密码
     *
     * @param context    上下文
     * @param gesturePwd 手势密码
     */

    public void verifyGesture(@NonNull Context context, @NonNull String gesturePwd) {
        String imAccId = (String) LoginPrefs.getValue("imAccId", "");
        SecurityCenterModel model = (SecurityCenterModel) ConfigStore.loadUserConfig(context, imAccId,
                "security_center", new SecurityCenterModel());
        String savedPwd = model.gesturePwd;
        int count = model.gestureVerifyRemainFrequency;
        // The count is tested first, so a locked-out account fails even with the right pattern. A
        // missing stored pattern compares unequal to the non-null input.
        final boolean verified = count > 0 && gesturePwd.equals(savedPwd);
        // For example, three attempts left and a wrong pattern store and report 2. From 0 a wrong
        // entry gives -1, and the count keeps falling.
        final int remain = verified ? MAX_VERIFY_COUNT : count - 1;
        if (verified) {
            // Success removes the stored pattern and zeroes the counter, so checkGestureState will
            // then report the gesture lock as off. The view is still told 5 remain.
            model.gesturePwd = null;
            model.gestureVerifyRemainFrequency = 0;
            ConfigStore.saveUserConfig(context, imAccId, "security_center", model);
        } else {
            model.gestureVerifyRemainFrequency = remain;
            ConfigStore.saveUserConfig(context, imAccId, "security_center", model);
        }

        ifViewAttached(new ViewAction<SwitchStatusView>() {
            @Override
            public void run(@NonNull SwitchStatusView view) {
                view.updateState(verified, remain);
            }
        });
    }

    /**
     * 应用密码时检验手势密码
     *
     * @param context    上下文
     * @param gesturePwd 手势密码
     */
    public void verifyGestureAttempt(@NonNull Context context, @NonNull String gesturePwd) {
        String imAccId = (String) LoginPrefs.getValue("imAccId", "");
        SecurityCenterModel model = (SecurityCenterModel) ConfigStore.loadUserConfig(context, imAccId,
                "security_center", new SecurityCenterModel());
        String savedPwd = model.gesturePwd;
        int count = model.gestureVerifyRemainFrequency;
        final boolean verified = count > 0 && gesturePwd.equals(savedPwd);
        // Same check as verifyGesture, but success keeps the stored pattern and writes 5 back, so
        // the lock stays on.
        final int remain = verified ? MAX_VERIFY_COUNT : count - 1;
        model.gestureVerifyRemainFrequency = remain;
        ConfigStore.saveUserConfig(context, imAccId, "security_center", model);

        ifViewAttached(new ViewAction<SwitchStatusView>() {
            @Override
            public void run(@NonNull SwitchStatusView view) {
                view.applyState(verified, remain);
            }
        });
    }

    /**
     * 重新设置手势密码
     *
     * @param context    上下文
     * @param gesturePwd 手势密码
     */

    public void resetGesturePwd(@NonNull Context context, @NonNull String gesturePwd) {
        String imAccId = (String) LoginPrefs.getValue("imAccId", "");
        SecurityCenterModel model = (SecurityCenterModel) ConfigStore.loadUserConfig(context, imAccId,
                "security_center", new SecurityCenterModel());
        // Stores exactly as saveGesturePwd does; the only difference is that the view gets
        // onDisabled.
        model.gesturePwd = gesturePwd;
        model.gestureVerifyRemainFrequency = MAX_VERIFY_COUNT;
        ConfigStore.saveUserConfig(context, imAccId, "security_center", model);

        ifViewAttached(new ViewAction<SwitchStatusView>() {
            @Override
            public void run(@NonNull SwitchStatusView view) {
                view.onDisabled();
            }
        });
    }

    /**
     * 删除设计的手势密码
     *
     * @param context 上下文
     */
    public void clearGesturePwd(@NonNull Context context) {
        String imAccId = (String) LoginPrefs.getValue("imAccId", "");
        SecurityCenterModel model = (SecurityCenterModel) ConfigStore.loadUserConfig(context, imAccId,
                "security_center", new SecurityCenterModel());
        // Clears the pattern and counter without notifying any view.
        model.gesturePwd = null;
        model.gestureVerifyRemainFrequency = 0;
        ConfigStore.saveUserConfig(context, imAccId, "security_center", model);
    }

    /**
     * 手势密码是否开启
     *
     * @param context 上下文
     */
    public void checkGestureState(@NonNull Context context) {
        String imAccId = (String) LoginPrefs.getValue("imAccId", "");
        SecurityCenterModel model = (SecurityCenterModel) ConfigStore.loadUserConfig(context, imAccId,
                "security_center", new SecurityCenterModel());
        String savedPwd = model.gesturePwd;
        boolean enabledFingetpritoPwd = model.hasFingerprintPwd;
        // The gesture lock counts as on whenever a non-empty pattern is stored; null and "" both
        // read as off.
        final boolean enabledGesturePwd = !TextUtils.isEmpty(savedPwd);
        // Copied into a final local so the anonymous ViewAction can capture it.
        final boolean flag = enabledFingetpritoPwd;
        ifViewAttached(new ViewAction<SwitchStatusView>() {
            @Override
            public void run(@NonNull SwitchStatusView view) {
                view.updateFlags(enabledGesturePwd, flag);
            }
        });
    }
}
