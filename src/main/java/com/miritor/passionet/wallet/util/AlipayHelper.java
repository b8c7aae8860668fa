/*
 * Runs an Alipay SDK pay or auth call off the calling thread and reports the outcome on a
 * callback. pay and auth each post a Runnable to the shared TaskExecutor. The runnable calls
 * PayTask.payV2 or AuthTask.authV2 with the stored order string, which blocks until the SDK
 * returns a result map. It then sends that map to handler, tagged PAY_MSG or AUTH_MSG. handler
 * turns the status into one callback call, reading the callback field only at that moment.
 */
package com.miritor.passionet.wallet.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;

import java.util.Map;

/**
 * 支付宝支付和授权工具
 */
public class AlipayHelper {

    /**
     * Message what values that tell handleMessage which SDK call produced the map.
     */
    private static final int PAY_MSG = 1;
    private static final int AUTH_MSG = 2;

    private Activity activity;
    /**
     * Used as the order string by pay and as the auth info string by auth.
     */
    private String orderInfo;
    private PayCallback payCallback;
    private AuthCallback authCallback;

    public AlipayHelper(Activity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the helper, and callbacks run on that thread. Constructing the helper on a thread
     * without a Looper throws.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_MSG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // For example, "9000" leads to onPaySuccess and "8000" to onPayPending; any
                    // other value, including null, leads to onPayFailed.
                    String resultStatus = payResult.getResultStatus();
                    // 9000 表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (payCallback != null) {
                            payCallback.onPaySuccess();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 8000 表示支付结果待确认
                        if (payCallback != null) {
                            payCallback.onPayPending();
                        }
                    } else {
                        // 其他值视为支付失败
                        if (payCallback != null) {
                            payCallback.onPayFailed();
                        }
                    }
                    break;
                }
                case AUTH_MSG: {
                    // Success needs both resultStatus "9000" and resultCode "200". A status of
                    // "9000" with any other code goes to onAuthFailed.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    if (TextUtils.equals(authResult.getResultStatus(), "9000")
                        && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 认证通过
                        if (authCallback != null) {
                            authCallback.onAuthSuccess(authResult);
                        }
                    } else {
                        // 认证失败
                        if (authCallback != null) {
                            authCallback.onAuthFailed();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付
     */
    public void pay() {
        // The SDK call blocks until it returns, so it runs on the executor, and its result comes
        // back through handler.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = PAY_MSG;
                msg.obj = result;
                // Hands the map back to the handler's thread, where the callbacks fire.
                handler.sendMessage(msg);
            }
        };

        TaskExecutor.getInstance().execute(payRunnable);
    }

    /**
     * 授权
     */
    public void auth() {
        // Same flow as pay, using AuthTask and the stored string as auth info.
        final Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                AuthTask authTask = new AuthTask(activity);
                Map<String, String> result = authTask.authV2(orderInfo, true);
                Message msg = new Message();
                msg.what = AUTH_MSG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        TaskExecutor.getInstance().execute(authRunnable);
    }

    /**
     * May be set after pay() as long as it happens before handler processes the result; if it is
     * null then, the result is dropped.
     */
    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void setAuthCallback(AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    /**
     * Only onAuthSuccess receives the parsed result.
     */
    public interface AuthCallback {
        void onAuthFailed();

        void onAuthSuccess(AuthResult authResult);
    }

    /**
     * At most one of these fires per pay() call, since each call sends one message and
     * handleMessage takes one branch.
     */
    public interface PayCallback {
        void onPaySuccess();

        void onPayPending();

        void onPayFailed();
    }

}
