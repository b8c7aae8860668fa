package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * Two callbacks that report whether the user confirmed or cancelled.
 */
public interface ConfirmView extends BaseView {

    void onConfirm();

    void onCancel();
}
