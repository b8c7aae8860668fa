/*
 * Changes the account's mobile number in two steps. sendNewMobileCaptcha asks the server to send a
 * code to the new number, and modifyMobile then submits a ReqModifyPhoneNum carrying that new
 * number. Each callback maps to a VerifyCodeView call. Both requests build the service with
 * Config's bearer value as well as the base URL, unlike the login calls. The presenter has no
 * fields; each call creates its own service and callback.
 */
package com.miritor.passionet.mvp.presenter;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.request.ReqModifyPhoneNum;
import com.miritor.passionet.mvp.view.VerifyCodeView;
import com.miritor.passionet.network.api.PhoneNumApi;

public class ModifyPhonePresenter extends BasePresenter<VerifyCodeView> {

    public ModifyPhonePresenter() {

    }

    /**
     * 向新手机号码发送验证码
     *
     * @param mobile 新的手机号码
     */
    public void sendNewMobileCaptcha(String mobile) {
        // The new number is appended directly to Config's newMobileCaptcha path, with no separator
        // or encoding.
        PhoneNumApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, PhoneNumApi.class);
        api.getPhoneNum(Config.getInstance().newMobileCaptcha + mobile)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> body) {
                        ifViewAttached(new ViewAction<VerifyCodeView>() {
                            @Override
                            public void run(VerifyCodeView view) {
                                view.showError(body.msg);
                            }
                        });

                    }

                    // This overrides the (status, msg) overload of BaseCallback, and the server's
                    // message is passed straight to the view.
                    @Override
                    public void onResponseStatusError(int status, String msg) {
                        super.onResponseStatusError(status, msg);
                        ifViewAttached(new ViewAction<VerifyCodeView>() {
                            @Override
                            public void run(VerifyCodeView view) {
                                view.showSentCode(msg);
                            }
                        });
                    }

                    // Every HTTP-level code, whatever its value, is shown to the user as the same
                    // fixed network-check message.
                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<VerifyCodeView>() {
                            @Override
                            public void run(VerifyCodeView view) {
                                view.showVerifyFailed("请检查网络连接状况");
                            }
                        });
                    }
                });
    }

    /**
     * The request is final so the success callback can read it. On success the view gets
     * request.getMobile(), which is the number just submitted and not a value taken from the
     * response.
     */
    public void modifyMobile(final ReqModifyPhoneNum request) {
        PhoneNumApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, PhoneNumApi.class);
        api.modifyPhoneNum(Config.getInstance().new_mobile, request)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> body) {
                        ifViewAttached(new ViewAction<VerifyCodeView>() {
                            @Override
                            public void run(VerifyCodeView view) {
                                view.showVerified(request.getMobile());
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int status, String msg) {
                        super.onResponseStatusError(status, msg);
                        ifViewAttached(new ViewAction<VerifyCodeView>() {
                            @Override
                            public void run(VerifyCodeView view) {
                                view.showLoading();
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        // Only the base handling runs for HTTP-level codes, so the view gets no
                        // call.
                        super.onHttpCode(code);
                    }
                });
    }
}
