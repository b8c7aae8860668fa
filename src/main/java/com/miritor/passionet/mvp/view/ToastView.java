/*
 * A single callback that shows a message string.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;

public interface ToastView extends BaseView {

    void showMessage(String message);
}
