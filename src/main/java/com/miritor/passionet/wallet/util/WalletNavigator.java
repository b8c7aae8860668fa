/*
 * Routes a wallet action string either to a screen or to WeChat Pay. start matches type exactly:
 * the two ActionType values open RechargeActivity or WithdrawActivity, the WeChat package value
 * hands the parameters to payByWechat, and any other value is ignored. payByWechat builds a PayReq
 * and calls notifyClose on the facade when WeChat does not take it.
 */
package com.miritor.passionet.wallet.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.miritor.passionet.wallet.WalletManager;
import com.miritor.passionet.wallet.api.WalletFacade;
import com.miritor.passionet.wallet.constant.ActionType;
import com.miritor.passionet.wallet.view.activity.RechargeActivity;
import com.miritor.passionet.wallet.view.activity.WithdrawActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 钱包页面跳转及第三方支付调起
 */
public class WalletNavigator {

    /**
     * One constant serves both as the type that selects WeChat Pay and, passed on, as the
     * request's packageValue.
     */
    private static final String WECHAT_PACKAGE = "Sign=WXPay";

    /**
     * 按 type（{@link ActionType}）打开充值或提现页面；红包、转账交来的微信支付数据（type 为其 package 值
     * "Sign=WXPay"，各参数依次为 appId、partnerId、prepayId、package、nonceStr、timestamp、sign）调起微信支付
     */
    public static void start(@NonNull Context context, @NonNull String orderId, @NonNull String sign,
                             @NonNull String amount, @NonNull String type, @NonNull String noticeUrl,
                             @NonNull String nonce, @NonNull String timestamp) {
        Class<?> page;
        if (ActionType.PAY.equals(type)) {
            page = RechargeActivity.class;
        } else if (ActionType.WITHDRAW.equals(type)) {
            page = WithdrawActivity.class;
        } else if (WECHAT_PACKAGE.equals(type)) {
            // Parameters are forwarded by position: orderId arrives as appId, sign as partnerId,
            // amount as prepayId, type as packageValue, noticeUrl as nonceStr, nonce as timestamp
            // and timestamp as sign.
            payByWechat(context, orderId, sign, amount, type, noticeUrl, nonce, timestamp);
            return;
        } else {
            return;
        }
        // An Activity context uses the screens' own start helpers; any other context needs
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from outside
        // an activity.
        if (context instanceof Activity) {
            if (page == RechargeActivity.class) {
                RechargeActivity.start((Activity) context);
            } else {
                WithdrawActivity.start((Activity) context);
            }
        } else {
            Intent intent = new Intent(context, page);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 调起微信支付；支付结果由微信回调后经 {@link WalletFacade} 通知。
     * 微信未能调起（如未安装）时直接以 notifyClose 通知未支付（社交模块的回调收到 onFailure）。
     */
    public static void payByWechat(@NonNull Context context, String appId, String partnerId, String prepayId,
                                   String packageValue, String nonceStr, String timestamp, String sign) {
        // The application context keeps the API object from holding on to the calling screen.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        req.sign = sign;
        // sendReq returns false when the request did not reach WeChat; if no facade is set,
        // nothing is notified.
        if (!api.sendReq(req)) {
            WalletFacade facade = WalletManager.getInstance().getFacade();
            if (facade != null) {
                facade.notifyClose();
            }
        }
    }
}
