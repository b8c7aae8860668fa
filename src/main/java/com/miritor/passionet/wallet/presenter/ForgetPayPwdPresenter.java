/*
 * Checks the user's name and ID card number with the server as the identity step of resetting a
 * forgotten pay password, for a BankCardVerifyView. verifyPersonInfo wraps both values in a
 * ForgetPayPwdPersonInfoReq and posts it to the WalletConfig verifyPersonInfo URL with the
 * configured bearer token. The answer maps to onVerifySuccess or onVerifyFailure.
 */
package com.miritor.passionet.wallet.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.WalletConfig;
import com.miritor.passionet.wallet.api.ForgetPayPwdApi;
import com.miritor.passionet.wallet.request.ForgetPayPwdPersonInfoReq;
import com.miritor.passionet.wallet.view.contract.BankCardVerifyView;

/**
 * 忘记支付密码
 */
public class ForgetPayPwdPresenter extends BasePresenter<BankCardVerifyView> {


    /**
     * 忘记支付密码-核对身份信息
     */
    public void verifyPersonInfo(String name, String idCard) {
        ForgetPayPwdPersonInfoReq personInfoReq = new ForgetPayPwdPersonInfoReq(name,idCard);
        ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer,
                ForgetPayPwdApi.class)
                .submitPersonInfo(WalletConfig.getInstance().verifyPersonInfo,personInfoReq)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> personCenterResponseBody) {
                        ifViewAttached(new ViewAction<BankCardVerifyView>() {
                            @Override
                            public void run(@NonNull BankCardVerifyView view) {
                                // The response body is never read; success of the request alone
                                // counts as a passed check.
                                view.onVerifySuccess();
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String message) {
                        // The server's status message is dropped and the base status handling is
                        // not called, so the view gets only a bare failure signal. Transport
                        // failures are not overridden and never reach onVerifyFailure.
                        ifViewAttached(new ViewAction<BankCardVerifyView>() {
                            @Override
                            public void run(@NonNull BankCardVerifyView view) {
                                view.onVerifyFailure();
                            }
                        });
                    }
                });
    }

}
