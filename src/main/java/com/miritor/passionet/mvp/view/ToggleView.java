/*
 * Callbacks that report a set-enabled result and apply an enabled state.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;

public interface ToggleView extends BaseView {

    void onSetEnabledResult(boolean success);

    void setEnabled(boolean enabled);
}
