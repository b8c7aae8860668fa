/*
 * Drives bank-card binding: sending an SMS captcha, looking up bank details for a card number,
 * loading real-name authentication info and submitting the bind. Every method builds a
 * WalletCardApi service from the WalletConfig singleton's base URL and bearer token, enqueues one
 * request and reports to a BankCardInfoView. The captcha and bind results carry a success flag and
 * a message. The message comes from the response msg on success and from the status error's
 * message otherwise. The methods share no state, so they can be called in any order, although the
 * bind request includes the captcha the user received.
 */
package com.miritor.passionet.wallet.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.DisplayUtils;
import com.miritor.passionet.wallet.WalletConfig;
import com.miritor.passionet.wallet.api.WalletCardApi;
import com.miritor.passionet.wallet.request.AddCardInfoReq;
import com.miritor.passionet.wallet.response.AuthInfoRes;
import com.miritor.passionet.wallet.response.BankInfoRes;
import com.miritor.passionet.wallet.view.contract.BankCardInfoView;

/**
 * 银行卡信息
 */
public class BankCardPresenter extends BasePresenter<BankCardInfoView> {

    /**
     * 发送验证码
     */
    public void sendCaptcha(String phone) {
        // The phone number is sent with a fixed 1, and the result reaches the view through
        // showCaptchaResult.
        ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer,
                WalletCardApi.class)
                .getSmsCode(WalletConfig.getInstance().getCardCaptcha, phone, 1)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(final ResponseBody<String> response) {
                        ifViewAttached(new ViewAction<BankCardInfoView>() {
                            @Override
                            public void run(@NonNull BankCardInfoView view) {
                                view.showCaptchaResult(true, response.msg);
                                // The view is cast to Activity to hide the keyboard, so the
                                // attached view must be implemented by an Activity or the cast
                                // throws ClassCastException.
                                DisplayUtils.hideKeyboard((Activity) view);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, final String message) {
                        ifViewAttached(new ViewAction<BankCardInfoView>() {
                            @Override
                            public void run(@NonNull BankCardInfoView view) {
                                // A status error shows the server message with false and hides the
                                // keyboard the same way as success. Transport failures are not
                                // overridden and never reach showCaptchaResult.
                                view.showCaptchaResult(false, message);
                                DisplayUtils.hideKeyboard((Activity) view);
                            }
                        });

                    }

                });
    }

    /**
     * 绑定银行卡
     */
    public void bindBankCard(final String name, final String idCard, String bankCard, String phone, String captcha, String payPwd) {
        // The caller's values are copied field by field: phone becomes mobile, bankCard becomes
        // cardid and payPwd becomes newPayPassword, with type fixed at 1.
        AddCardInfoReq req = new AddCardInfoReq();
        req.setMobile(phone);
        req.setType(1);
        req.setCaptcha(captcha);
        req.setCardid(bankCard);
        req.setName(name);
        req.setIdcard(idCard);
        req.setNewPayPassword(payPwd);
        ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer,
                WalletCardApi.class)
                .addCard(WalletConfig.getInstance().bankcardBinding,req)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(final ResponseBody<String> response) {
                        ifViewAttached(new ViewAction<BankCardInfoView>() {
                            @Override
                            public void run(@NonNull BankCardInfoView view) {
                                // The response msg is passed along with true, so the view shows
                                // the server's wording for both outcomes.
                                view.showBindResult(true, response.msg);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, final String message) {
                        ifViewAttached(new ViewAction<BankCardInfoView>() {
                            @Override
                            public void run(@NonNull BankCardInfoView view) {
                                view.showBindResult(false, message);
                            }
                        });
                    }
                });

    }

    /**
     * 加载银行卡信息(根据银行卡号获取)
     */
    public void loadBankCardInfo(String bankCard) {
        // Looks up bank details for the entered card number. Only success reaches the view, as
        // true with response.data.
        ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer,
                WalletCardApi.class)
                .getBankInfo(WalletConfig.getInstance().getBindCardInfo, bankCard)
                .enqueue(new BaseCallback<BankInfoRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<BankInfoRes> response) {
                        ifViewAttached(new ViewAction<BankCardInfoView>() {
                            @Override
                            public void run(@NonNull BankCardInfoView view) {
                                view.showBankInfo(true, response.data);
                            }
                        });
                    }

                    // The empty override stops status errors here, so this method never calls
                    // showBankInfo with false.
                    @Override
                    public void onResponseStatusError(int code, final String message) {
                    }

                });

    }

    /**
     * 加载实名认证信息
     */
    public void loadAuthInfo() {
        // The auth endpoint takes only its URL. Only success is overridden, so showAuthInfo runs
        // only with a successful response's data, and errors follow BaseCallback's default
        // handling.
        ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer,
                WalletCardApi.class)
                .getAuthInfo(WalletConfig.getInstance().authInfo)
                .enqueue(new BaseCallback<AuthInfoRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<AuthInfoRes> response) {
                        ifViewAttached(new ViewAction<BankCardInfoView>() {
                            @Override
                            public void run(@NonNull BankCardInfoView view) {
                                view.showAuthInfo(response.data);
                            }
                        });
                    }
                });
    }

}
