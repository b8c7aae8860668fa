/*
 * Entry point other modules use to drive the wallet. It relays show, hide and close events to
 * registered listeners, and it starts the wallet home screen, the recharge/withdraw flow, Alipay
 * payment and real-name verification. The open and pay methods only forward their arguments to
 * WalletActivity, WalletNavigator, AlipayHelper or VerifiedActivity and return at once. Results
 * arrive later through those classes or the supplied callback.
 */
package com.miritor.passionet.wallet.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.miritor.passionet.wallet.util.AlipayHelper;
import com.miritor.passionet.wallet.util.WalletNavigator;
import com.miritor.passionet.wallet.view.activity.VerifiedActivity;
import com.miritor.passionet.wallet.view.activity.WalletActivity;

import java.util.ArrayList;
import java.util.List;

public class WalletFacade {

    /**
     * Callbacks fired by the notify methods, in registration order.
     */
    public interface WalletListener {
        void onShow();

        void onHide();

        void onClose();
    }

    /**
     * Stays null until the first registration, so unregistering before then does nothing.
     */
    private List<WalletListener> listeners;

    /**
     * With register true, the listener is appended, and a listener added twice is notified twice.
     * With false, one occurrence is removed if present.
     */
    public void setListener(WalletListener listener, boolean register) {
        if (register) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
        } else {
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Like notifyHide and notifyClose, this does nothing while no listener was ever registered.
     */
    public void notifyShow() {
        if (listeners != null) {
            for (WalletListener listener : listeners) {
                listener.onShow();
            }
        }
    }

    public void notifyHide() {
        if (listeners != null) {
            for (WalletListener listener : listeners) {
                listener.onHide();
            }
        }
    }

    public void notifyClose() {
        if (listeners != null) {
            for (WalletListener listener : listeners) {
                listener.onClose();
            }
        }
    }

    /**
     * API：打开钱包首页
     * @param from The activity to start wallet page.
     */
    public void openWallet(Activity from) {
        WalletActivity.start(from, true);
    }

    /**
     * API：打开充值、提现页面
     */
    public void openWalletPage(@NonNull Context context, @NonNull String orderId, @NonNull String sign,
                               @NonNull String amount, @NonNull String type, @NonNull String noticeUrl,
                               @NonNull String nonce, @NonNull String timestamp) {
        // All eight strings are passed on unchanged and in the same order; nothing is checked
        // here.
        WalletNavigator.start(context, orderId, sign, amount, type, noticeUrl, nonce, timestamp);
    }

    /**
     * API：调用支付宝进行支付
     */
    public void payByAlipay(@NonNull Activity from, @NonNull String signedOrderInfo, AlipayHelper.PayCallback payCallback) {
        // A new helper per call. The outcome is delivered later on payCallback, and if that
        // callback is null the outcome is dropped.
        AlipayHelper alipayHelper = new AlipayHelper(from, signedOrderInfo);
        alipayHelper.setPayCallback(payCallback);
        alipayHelper.pay();
    }

    /**
     * API：使用调用方的实名认证功能进行认证
     *
     * @param from 调用模块
     */
    public void openVerify(Activity from, int version) {
        // version is forwarded as the request code the caller gets the result under.
        VerifiedActivity.startWithRequestCode(from, version);
    }

}
