/*
 * Drives the password-reset screen through two separate server calls whose results go to a
 * PasswordResetView. resetPassword sends the mobile and captcha to a recovery endpoint built with
 * a bearer value. On success it returns the server's captcha question to the view, together with
 * the same mobile and captcha. sendResetCaptcha queries a reset endpoint for one mobile number and
 * maps the callback outcomes onto showError or onResetSuccess. Every view update runs only through
 * ifViewAttached.
 */
package com.miritor.passionet.mvp.presenter;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.mvp.model.request.ReqResetPwdCaptchaEntity;
import com.miritor.passionet.mvp.model.response.ResResetPwdCaptchaQuestionEntity;
import com.miritor.passionet.mvp.view.PasswordResetView;
import com.miritor.passionet.network.api.PasswordRecoveryApi;
import com.miritor.passionet.network.api.ResetPwdApi;

public class ResetPwdPresenter extends BasePresenter<PasswordResetView> {

    /**
     * reqResetPwdCaptcha must not be null, because getMobile is called on it at once for logging,
     * before any request is made.
     */
    public void resetPassword(ReqResetPwdCaptchaEntity reqResetPwdCaptcha){
        LogUtil.logDebug("PasswordFind",reqResetPwdCaptcha.getMobile());
        // Mobile and captcha are copied into final locals so the anonymous callback can pass them
        // to the view later without reading the request object again.
        final String mobile = reqResetPwdCaptcha.getMobile();
        final String captcha = reqResetPwdCaptcha.getCaptcha();
        // Unlike sendResetCaptcha, this service is built with Config's bearer value as well as the
        // base URL.
        ApiClient.createService(Config.getInstance().getBaseUrl(),Config.getInstance().bearer, PasswordRecoveryApi.class)
                .verifyCaptchaQuestion(Config.getInstance().getResetPwdCaptcha, reqResetPwdCaptcha.getMobile(), reqResetPwdCaptcha.getCaptcha())
                .enqueue(new BaseCallback<ResResetPwdCaptchaQuestionEntity>() {
                    @Override
                    public void onSuccess(final ResponseBody<ResResetPwdCaptchaQuestionEntity> response) {
                        LogUtil.logDebug("PasswordFind",""+String.valueOf(response.data));

                        ifViewAttached(new ViewAction<PasswordResetView>() {
                            @Override
                            public void run(PasswordResetView view) {
                                ifViewAttached(new ViewAction<PasswordResetView>() {
                                    @Override
                                    public void run(PasswordResetView view) {
                                        LogUtil.logDebug("PasswordFind",""+String.valueOf(response.data));
                                        view.showCaptchaQuestion(response.data,mobile,captcha);
                                    }
                                });
                            }
                        });
                    }
                });
    }
    public void sendResetCaptcha(String mobile){
        ApiClient.createService(Config.getInstance().getBaseUrl(), ResetPwdApi.class).
                getResetPwdState(Config.getInstance().resetPwdCaptcha+mobile).
                enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(final ResponseBody<Object> response) {
                        ifViewAttached(new ViewAction<PasswordResetView>() {
                            @Override
                            public void run(PasswordResetView view) {
                                // A response that the callback treats as success is passed to the
                                // view as showError, using the server's msg text.
                                view.showError(response.msg);
                            }
                        });
                    }
                    @Override
                    public void onResponseStatusError(int status, String msg) {
                        // The base class handling runs first. The status error is then reported to
                        // the view as onResetSuccess.
                        super.onResponseStatusError(status, msg);
                        ifViewAttached(new ViewAction<PasswordResetView>() {
                            @Override
                            public void run(PasswordResetView view) {
                                view.onResetSuccess();
                            }
                        });

                    }

                    @Override
                    public void onHttpCode(int status) {
                        // Only the base class handling runs for HTTP codes, and no view update
                        // follows.
                        super.onHttpCode(status);
                    }

                });
    }

}
