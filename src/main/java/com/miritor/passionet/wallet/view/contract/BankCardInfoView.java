/*
 * View contract for adding a bank card: the results of the captcha request, the binding, the bank
 * lookup by card number and the auth info, each reported through its own callback.
 */
package com.miritor.passionet.wallet.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.wallet.response.AuthInfoRes;
import com.miritor.passionet.wallet.response.BankInfoRes;

/**
 * 添加银行卡：银行卡信息、验证码、绑卡
 */
public interface BankCardInfoView extends BaseView {

    /**
     * @param msg 成功时为服务器返回的提示（验证码），失败时为错误信息
     */
    void showCaptchaResult(boolean success, String msg);

    void showBindResult(boolean success, String msg);

    void showBankInfo(boolean success, BankInfoRes bankInfo);

    void showAuthInfo(AuthInfoRes authInfo);
}
