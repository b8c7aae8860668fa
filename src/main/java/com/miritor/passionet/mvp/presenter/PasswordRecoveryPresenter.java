/*
 * Drives the forgot-password screen by sending each recovery step to the server and handing the
 * result to a ForgetPasswordView. Every public method builds a PasswordRecoveryApi service from
 * the Config singleton's base URL and bearer token. It passes an endpoint path that is also read
 * from Config, then enqueues the call asynchronously. Only onSuccess is overridden, so failures
 * get BaseCallback's own handling, and the view hears about a step only through ifViewAttached.
 * The methods share no fields, so the order of the recovery steps is left to the caller and the
 * server.
 */
package com.miritor.passionet.mvp.presenter;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.mvp.model.request.ReqMessageResetPwdEntity;
import com.miritor.passionet.mvp.model.request.ReqQuestionInfoEntity;
import com.miritor.passionet.mvp.model.request.ReqQuestionResetPwdEntity;
import com.miritor.passionet.mvp.model.request.ReqResetPwdCaptchaEntity;
import com.miritor.passionet.mvp.model.response.ResPasswordRecoveryEntity;
import com.miritor.passionet.mvp.model.response.ResResetPwdCaptchaQuestionEntity;
import com.miritor.passionet.mvp.model.response.ResSettingQuestionEntity;
import com.miritor.passionet.mvp.view.ForgetPasswordView;
import com.miritor.passionet.network.api.PasswordRecoveryApi;

/**
 * 重置密码
 */
public class PasswordRecoveryPresenter extends BasePresenter<ForgetPasswordView>{

    /**
     * 接口请求：获取重置密码方式
     */
    public void loadResetPwdType() {
        // Config is read again on every call, so a changed base URL or bearer token applies from
        // the next request; getSettingResetPwdType is a Config field holding the endpoint path,
        // not a method.
        ApiClient.createService(Config.getInstance().getBaseUrl(),
                Config.getInstance().bearer, PasswordRecoveryApi.class)
                .getPasswordRecovery(Config.getInstance().getSettingResetPwdType)
                .enqueue(new BaseCallback<ResPasswordRecoveryEntity>() {
                    // Only the success path is handled here; error statuses and network failures
                    // fall to whatever BaseCallback does by default, and the view is not told.
                    @Override
                    public void onSuccess(final ResponseBody<ResPasswordRecoveryEntity> response) {
                        ifViewAttached(new ViewAction<ForgetPasswordView>() {
                            @Override
                            public void run(ForgetPasswordView view) {
                                // Only the type field of the payload reaches the view; the rest of
                                // ResPasswordRecoveryEntity is dropped.
                                view.showResetPwdType(response.data.getType());
                            }
                        });
                    }
                });
    }

    /**
     * 接口请求：找回密码
     */
    public void requestPasswordRecovery(String mobile) {
        // The mobile number goes as its own argument beside the getPasswordRecovery path. The
        // reply is typed Object because only its msg is used.
        ApiClient.createService(Config.getInstance().getBaseUrl(),
                Config.getInstance().bearer, PasswordRecoveryApi.class)
                .getVerificationByType(Config.getInstance().getPasswordRecovery, mobile)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> response) {
                        // Logs the server message under the PasswordFind tag before the view is
                        // notified.
                        LogUtil.logDebug("PasswordFind",response.msg);
                        ifViewAttached(new ViewAction<ForgetPasswordView>() {
                            @Override
                            public void run(ForgetPasswordView view) {
                                ifViewAttached(new ViewAction<ForgetPasswordView>() {
                                    @Override
                                    public void run(ForgetPasswordView view) {
                                        // The view gets no payload, only the signal that the
                                        // recovery request succeeded.
                                        view.onPasswordRecoverySent();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * 提交密保问题设置
     */
    public void submitSecurityQuestion(ReqQuestionInfoEntity entity) {
        // The whole ReqQuestionInfoEntity is sent as the request body to the postSettingQuestion
        // path.
        ApiClient.createService(Config.getInstance().getBaseUrl(),
                Config.getInstance().bearer, PasswordRecoveryApi.class)
                .submitSecurityQuestion(Config.getInstance().postSettingQuestion, entity)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> response) {
                        ifViewAttached(new ViewAction<ForgetPasswordView>() {
                            @Override
                            public void run(ForgetPasswordView view) {
                                ifViewAttached(new ViewAction<ForgetPasswordView>() {
                                    @Override
                                    public void run(ForgetPasswordView view) {
                                        view.onSecurityQuestionSubmitted();
                                    }
                                });
                            }
                        });
                        // The log runs after the view action is scheduled; neither step depends on
                        // the other.
                        LogUtil.logDebug("PasswordFind",response.msg);
                    }
                });
    }

    /**
     * 获取设置密保问题
     */
    public void loadSettingQuestion(){
        // Takes no input: the question list comes only from the getSettingQuestion path and the
        // current bearer token.
        ApiClient.createService(Config.getInstance().getBaseUrl(),
                Config.getInstance().bearer, PasswordRecoveryApi.class)
                .getSecurityQuestion(Config.getInstance().getSettingQuestion)
                .enqueue(new BaseCallback<ResSettingQuestionEntity>() {
                    @Override
                    public void onSuccess(final ResponseBody<ResSettingQuestionEntity> response) {
                        LogUtil.logDebug("PasswordFind",response.msg);
                        ifViewAttached(new ViewAction<ForgetPasswordView>() {
                            @Override
                            public void run(ForgetPasswordView view) {
                                ifViewAttached(new ViewAction<ForgetPasswordView>() {
                                    @Override
                                    public void run(ForgetPasswordView view) {
                                        // String.valueOf makes a null payload log as the text null
                                        // instead of failing inside the logger call.
                                        LogUtil.logDebug("PasswordFind",String.valueOf(response.data));
                                        // The whole ResSettingQuestionEntity is handed to the view
                                        // unchanged.
                                        view.showSettingQuestion(response.data);
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * 接口请求：重置密码状态校验
     */
    public void verifyResetCaptcha(ReqResetPwdCaptchaEntity entity) {
        // The entity must not be null, because getMobile is called on it before any request is
        // built.
        LogUtil.logDebug("PasswordFind",entity.getMobile());
        // Unlike the other submissions, this one does not send the entity itself: it unpacks the
        // entity into separate mobile and captcha arguments.
        ApiClient.createService(Config.getInstance().getBaseUrl(),
                Config.getInstance().bearer, PasswordRecoveryApi.class)
                .verifyCaptchaQuestion(Config.getInstance().getResetPwdCaptcha,
                        entity.getMobile(), entity.getCaptcha())
                .enqueue(new BaseCallback<ResResetPwdCaptchaQuestionEntity>() {
                    @Override
                    public void onSuccess(final ResponseBody<ResResetPwdCaptchaQuestionEntity> response) {
                        LogUtil.logDebug("PasswordFind",String.valueOf(response.data));
                        ifViewAttached(new ViewAction<ForgetPasswordView>() {
                            @Override
                            public void run(ForgetPasswordView view) {
                                ifViewAttached(new ViewAction<ForgetPasswordView>() {
                                    @Override
                                    public void run(ForgetPasswordView view) {
                                        LogUtil.logDebug("PasswordFind",String.valueOf(response.data));
                                        // The view receives whatever
                                        // ResResetPwdCaptchaQuestionEntity the server returned for
                                        // this mobile and captcha pair.
                                        view.showResetCaptchaQuestion(response.data);
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * 重置密码（短信验证码）
     */
    public void resetPasswordByMobile(ReqMessageResetPwdEntity entity) {
        // Sends ReqMessageResetPwdEntity whole to the putResetPwdMobile path.
        ApiClient.createService(Config.getInstance().getBaseUrl(),
                Config.getInstance().bearer, PasswordRecoveryApi.class)
                .resetPwdByMessage(Config.getInstance().putResetPwdMobile, entity)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> response) {
                        LogUtil.logDebug("PasswordFind",response.msg);
                        ifViewAttached(new ViewAction<ForgetPasswordView>() {
                            @Override
                            public void run(ForgetPasswordView view) {
                                // The SMS reset has its own success callback, apart from
                                // onQuestionResetSuccess, so the screen can tell which flow
                                // finished.
                                view.onMobileResetSuccess();
                            }
                        });
                    }
                });
    }

    /**
     * 重置密码（密保问题）
     */
    public void resetPasswordByQuestion(ReqQuestionResetPwdEntity entity) {
        // Sends ReqQuestionResetPwdEntity whole to the putResetPwdQuestion path; the same service
        // setup as the SMS reset is used.
        ApiClient.createService(Config.getInstance().getBaseUrl(),
                Config.getInstance().bearer, PasswordRecoveryApi.class)
                .resetPwdByQuestion(Config.getInstance().putResetPwdQuestion, entity)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> response) {
                        ifViewAttached(new ViewAction<ForgetPasswordView>() {
                            @Override
                            public void run(ForgetPasswordView view) {
                                // The view gets only the completion signal; the server msg is
                                // logged but not shown.
                                view.onQuestionResetSuccess();
                            }
                        });
                        // As in submitSecurityQuestion, logging follows the scheduled view action.
                        LogUtil.logDebug("PasswordFind",response.msg);
                    }
                });
    }
}
