/*
 * Callbacks for a security switch: verified state with a remaining count, gesture-password and
 * fingerprint flags, and the enable or disable outcome.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;

public interface SwitchStatusView extends BaseView {

    void applyState(boolean verified, int remainFrequency);

    void updateState(boolean verified, int remainFrequency);

    void updateFlags(boolean enableGesturePwd, boolean enableFingerprint);

    void onDisabled();

    void onEnabled();
}
