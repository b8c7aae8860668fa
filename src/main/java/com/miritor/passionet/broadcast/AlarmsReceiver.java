/*
 * Refreshes the token whenever a broadcast arrives, handing the work to a TokenRefreshPresenter.
 * The receiver creates that presenter on its first broadcast and reuses it for later broadcasts on
 * the same instance.
 */
package com.miritor.passionet.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.mvp.presenter.TokenRefreshPresenter;
import com.miritor.passionet.mvp.view.ConfirmView;

/**
 * <pre>
 *     desc   : 收到广播时刷新token
 * </pre>
 */
public class AlarmsReceiver extends BroadcastReceiver implements ConfirmView {
    private TokenRefreshPresenter presenter;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (presenter == null) {
            presenter = new TokenRefreshPresenter();
        }
        presenter.refreshToken(context);
    }

    @Override
    public void onConfirm() {
        // Only logs the success; no state changes here.
        LogUtil.logDebug("AlarmsReceiver", "refreshSuccess");
    }

    @Override
    public void onCancel() {
    }
}
