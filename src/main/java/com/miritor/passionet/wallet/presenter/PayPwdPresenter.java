/*
 * Submits two pay-password flows, binding a bank card and resetting a forgotten pay password, and
 * reports a boolean result to a PayPwdView. Both methods follow the same path: hash the plain pay
 * password with SignatureUtils.digest, then wrap it with the account, ID number, card number,
 * phone and verification code in a request object. Next they build the Retrofit service from the
 * WalletConfig singleton's base URL and bearer token and enqueue the call. Success yields true,
 * while a status error, HTTP code, transport failure or digest exception yields false. The plain
 * password never goes into a request object; only its digest does.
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
import com.miritor.passionet.wallet.api.BankcardBindingApi;
import com.miritor.passionet.wallet.api.PayPasswordApi;
import com.miritor.passionet.wallet.request.BankcardBindingReq;
import com.miritor.passionet.wallet.request.ForgetPayPwdReq;
import com.miritor.passionet.wallet.view.iview.PayPwdView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;

public class PayPwdPresenter extends BasePresenter<PayPwdView> {
    /**
     * Reports onBankcardBinding(true) only on a successful response. Every other outcome reports
     * false, including a failure to hash the password before any request is sent.
     */
    public void bindBankcard(@NonNull final String account, @NonNull final String idNum, @NonNull final String cardNumber,
                             @NonNull final String phone, @NonNull final String code, @NonNull String payPwd) {
        try {
            // Hashing happens first, so if the digest throws, no request object is built and no
            // network call is made; control jumps straight to the catch block.
            payPwd = SignatureUtils.digest(payPwd);
            BankcardBindingReq req = new BankcardBindingReq(1, account, idNum, cardNumber, phone, code, payPwd);
            BankcardBindingApi api = ApiClient.createService(
                    WalletConfig.getInstance().getBaseUrl(),
                    WalletConfig.getInstance().bearer, BankcardBindingApi.class);
            // The endpoint path is read from WalletConfig.bankcardBinding at call time and passed
            // along with the request body.
            Call<ResponseBody<String>> call = api.bindBankcard(WalletConfig.getInstance().bankcardBinding, req);
            call.enqueue(new BaseCallback<String>() {
                @Override
                public void onSuccess(ResponseBody<String> response) {
                    ifViewAttached(new ViewAction<PayPwdView>() {
                        @Override
                        public void run(@NonNull PayPwdView view) {
                            // The String payload of the response is ignored; success alone is
                            // signalled.
                            view.onBankcardBinding(true);
                        }
                    });
                }

                @Override
                public void onResponseStatusError(int code, String desc) {
                    // Base error handling runs before the view sees false, so both happen for a
                    // status error.
                    super.onResponseStatusError(code, desc);
                    ifViewAttached(new ViewAction<PayPwdView>() {
                        @Override
                        public void run(@NonNull PayPwdView view) {
                            view.onBankcardBinding(false);
                        }
                    });
                }

                @Override
                public void onHttpCode(int code) {
                    super.onHttpCode(code);
                    ifViewAttached(new ViewAction<PayPwdView>() {
                        @Override
                        public void run(@NonNull PayPwdView view) {
                            view.onBankcardBinding(false);
                        }
                    });
                }

                @Override
                public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                    super.onFailure(call, t);
                    ifViewAttached(new ViewAction<PayPwdView>() {
                        @Override
                        public void run(@NonNull PayPwdView view) {
                            view.onBankcardBinding(false);
                        }
                    });
                }
            });
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Only the exception message is logged. The view is still told the binding failed, so
            // the caller gets an outcome even though no request was sent.
            LogUtil.logError(e.getMessage());
            ifViewAttached(new ViewAction<PayPwdView>() {
                @Override
                public void run(@NonNull PayPwdView view) {
                    view.onBankcardBinding(false);
                }
            });
        }
    }

    /**
     * Mirrors bindBankcard step for step, but builds a ForgetPayPwdReq, posts it to
     * WalletConfig.forgetPayPwd through PayPasswordApi, and reports through onForgetPayPwd.
     */
    public void resetPayPwd(@NonNull final String account, @NonNull final String idNum, @NonNull final String cardNumber,
                            @NonNull final String phone, @NonNull final String code, @NonNull String payPwd) {
        try {
            // The new pay password is digested the same way as in bindBankcard, so the server
            // receives the hash in both flows.
            payPwd = SignatureUtils.digest(payPwd);
            ForgetPayPwdReq req = new ForgetPayPwdReq(1, account, idNum, cardNumber, phone, code, payPwd);
            PayPasswordApi api = ApiClient.createService(
                    WalletConfig.getInstance().getBaseUrl(),
                    WalletConfig.getInstance().bearer, PayPasswordApi.class);
            Call<ResponseBody<String>> call = api.forgetPayPwd(WalletConfig.getInstance().forgetPayPwd, req);
            call.enqueue(new BaseCallback<String>() {
                @Override
                public void onSuccess(ResponseBody<String> response) {
                    ifViewAttached(new ViewAction<PayPwdView>() {
                        @Override
                        public void run(@NonNull PayPwdView view) {
                            view.onForgetPayPwd(true);
                        }
                    });
                }

                @Override
                public void onResponseStatusError(int code, String desc) {
                    // As with binding, base handling runs first and then the view receives false.
                    super.onResponseStatusError(code, desc);
                    ifViewAttached(new ViewAction<PayPwdView>() {
                        @Override
                        public void run(@NonNull PayPwdView view) {
                            view.onForgetPayPwd(false);
                        }
                    });
                }

                @Override
                public void onHttpCode(int code) {
                    super.onHttpCode(code);
                    ifViewAttached(new ViewAction<PayPwdView>() {
                        @Override
                        public void run(@NonNull PayPwdView view) {
                            view.onForgetPayPwd(false);
                        }
                    });
                }

                @Override
                public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                    super.onFailure(call, t);
                    ifViewAttached(new ViewAction<PayPwdView>() {
                        @Override
                        public void run(@NonNull PayPwdView view) {
                            view.onForgetPayPwd(false);
                        }
                    });
                }
            });
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // A digest failure is logged and reported as false; no reset request is sent in this
            // case.
            LogUtil.logError(e.getMessage());
            ifViewAttached(new ViewAction<PayPwdView>() {
                @Override
                public void run(@NonNull PayPwdView view) {
                    view.onForgetPayPwd(false);
                }
            });
        }
    }
}
