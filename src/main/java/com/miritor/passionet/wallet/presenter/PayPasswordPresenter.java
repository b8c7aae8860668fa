/*
 * Changes the user's pay password for a PayPasswordView. modifyPayPassword encrypts the old and
 * new passwords with SignatureUtils, packs them into a ModifyPayPwdReq and enqueues it against the
 * WalletConfig modifyPayPwd URL. Every outcome ends in showModifyResult. Success gives true. A
 * status error, an HTTP code callback, a transport failure, or an exception while building the
 * request gives false.
 */
package com.miritor.passionet.wallet.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.crypto.SignatureUtils;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.wallet.WalletConfig;
import com.miritor.passionet.wallet.api.PayPasswordApi;
import com.miritor.passionet.wallet.request.ModifyPayPwdReq;
import com.miritor.passionet.wallet.view.contract.PayPasswordView;

import retrofit2.Call;

/**
 * 支付密码修改
 */
public class PayPasswordPresenter extends BasePresenter<PayPasswordView> {

    /**
     * 修改支付密码
     */
    public void modifyPayPassword(@NonNull String oldPwd, @NonNull String newPwd) {
        // The try block covers encryption, request building and service creation. The callbacks
        // run later, after enqueue returns, so exceptions thrown inside them are not caught here.
        try {

            ModifyPayPwdReq req = new ModifyPayPwdReq();
            req.type = 1;
            // Both passwords pass through the same encrypt call. If either call throws, no request
            // is sent and the catch block reports failure.
            req.payPassword = SignatureUtils.encrypt(oldPwd);
            req.newPayPassword = SignatureUtils.encrypt(newPwd);
            ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                    WalletConfig.getInstance().bearer,
                    PayPasswordApi.class)
                    .modifyPayPwd(WalletConfig.getInstance().modifyPayPwd, req)
                    .enqueue(new BaseCallback<String>() {
                        @Override
                        public void onSuccess(ResponseBody<String> body) {
                            ifViewAttached(new ViewAction<PayPasswordView>() {
                                @Override
                                public void run(@NonNull PayPasswordView view) {
                                    view.showModifyResult(true);
                                }
                            });
                        }

                        @Override
                        public void onResponseStatusError(int code, String message) {
                            // Each error override calls its super method first, so the base
                            // callback's handling still runs before the view is told the change
                            // failed.
                            super.onResponseStatusError(code, message);
                            ifViewAttached(new ViewAction<PayPasswordView>() {
                                @Override
                                public void run(@NonNull PayPasswordView view) {
                                    view.showModifyResult(false);
                                }
                            });
                        }


                        @Override
                        public void onHttpCode(int httpCode) {
                            // The HTTP code itself is not inspected; any call to onHttpCode counts
                            // as a failed change.
                            super.onHttpCode(httpCode);
                            ifViewAttached(new ViewAction<PayPasswordView>() {
                                @Override
                                public void run(@NonNull PayPasswordView view) {
                                    view.showModifyResult(false);
                                }
                            });
                        }

                        @Override
                        public void onFailure(@NonNull Call<ResponseBody<String>> call, @NonNull Throwable t) {
                            super.onFailure(call, t);
                            ifViewAttached(new ViewAction<PayPasswordView>() {
                                @Override
                                public void run(@NonNull PayPasswordView view) {
                                    view.showModifyResult(false);
                                }
                            });
                        }
                    });

        } catch (Exception e) {
            // Only the exception message is logged, and it may be null. The view then gets the
            // same false result as a failed request.
            LogUtil.logError(e.getMessage());
            ifViewAttached(new ViewAction<PayPasswordView>() {
                @Override
                public void run(@NonNull PayPasswordView view) {
                    view.showModifyResult(false);
                }
            });
        }
    }

}
