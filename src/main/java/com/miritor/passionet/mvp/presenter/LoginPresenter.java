/*
 * Runs the account screens: login and registration captchas, password and captcha login,
 * registration, and checking whether a mobile number is registered. Each is one asynchronous HTTP
 * call whose callbacks become AccountView calls. Both login paths have a second phase. On server
 * success the returned user record is written to LoginPrefs, then the IM SDK is logged in with the
 * returned IM account id and token, and only that step reports the outcome to the view. The
 * presenter has no fields of its own: state lives in the attached view, in LoginPrefs and in the
 * UikitChatOptions singleton. Every view update goes through ifViewAttached, and every request
 * builds a new service from Config's base URL.
 */
package com.miritor.passionet.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.DisplayUtils;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.mvp.model.request.ReqLoginUserEntity;
import com.miritor.passionet.mvp.model.request.ReqMobileUserEntity;
import com.miritor.passionet.mvp.model.request.ReqRegisterUserEntity;
import com.miritor.passionet.mvp.model.response.ResLoginUserEntity;
import com.miritor.passionet.mvp.view.AccountView;
import com.miritor.passionet.network.api.InviteCodeApi;
import com.miritor.passionet.network.api.LoginApi;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.data.UikitChatOptions;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import retrofit2.Call;

public class LoginPresenter extends BasePresenter<AccountView> {


    public LoginPresenter() {
    }

    /**
     * The mobile number is appended directly to Config's loginCaptcha path, with no separator or
     * encoding. If the path is P and the number is M, the request goes to PM, so the path must end
     * exactly where the number belongs.
     */
    public void sendLoginCaptcha(String mobile) {
        InviteCodeApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), InviteCodeApi.class);
        api.getInviteConfig(Config.getInstance().loginCaptcha + mobile)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> body) {
                        ifViewAttached(new ViewAction<AccountView>() {
                            @Override
                            public void run(AccountView view) {
                                view.detachPresenter();
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                        super.onResponseStatusError(call, body);
                        ifViewAttached(new ViewAction<AccountView>() {
                            @Override
                            public void run(AccountView view) {
                                view.resolveView();
                                // The keyboard is reached by casting getViewCallback() to a
                                // support Fragment and taking its Activity. The attached view must
                                // therefore be such a Fragment, or this line throws
                                // ClassCastException.
                                DisplayUtils.hideKeyboard(((android.support.v4.app.Fragment) getViewCallback()).getActivity());
                            }
                        });
                    }

                    // Only the base handling runs for HTTP-level codes, so the view gets no call
                    // on this path.
                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                    }
                });
    }

    /**
     * The entity is the request body. The account and password are not sent by this method; they
     * are only stored after a successful response. accountType is passed through imLogin to
     * showAccountInfo. Every failure branch below hides the loading shown here, while the success
     * path hands on to the IM step.
     */
    public void login(ReqLoginUserEntity entity, final String account, final String password, final int accountType){

        ifViewAttached(new ViewAction<AccountView>() {
            @Override
            public void run(AccountView view) {
                view.showLoading();
            }
        });
        final LoginApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), LoginApi.class);
        // Config's auth value is the endpoint path, and the entity is posted as the body.
        api.loginByUser(Config.getInstance().auth, entity).enqueue(new BaseCallback<ResLoginUserEntity>() {
            @Override
            public void onSuccess(ResponseBody<ResLoginUserEntity> body) {
                ResLoginUserEntity user = body.data;

                // Server credentials and profile are saved before the IM login starts, so they
                // stay stored even when the IM step later fails.
                saveLoginInfo(user, account, password);
                String imAccId = user.getImAccId();
                String token = user.getImToken();
                imLogin(imAccId, token, accountType);
            }

            // A status error and an HTTP-level code both hide loading and call attachPresenter. A
            // transport failure in onFailure only hides loading.
            @Override
            public void onResponseStatusError(Call<ResponseBody<ResLoginUserEntity>> call, ResponseBody<ResLoginUserEntity> body) {
                super.onResponseStatusError(call, body);
                ifViewAttached(new ViewAction<AccountView>() {
                    @Override
                    public void run(AccountView view) {
                        view.hideLoading();
                        view.attachPresenter();
                    }
                });
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
                ifViewAttached(new ViewAction<AccountView>() {
                    @Override
                    public void run(AccountView view) {
                        view.hideLoading();
                        view.attachPresenter();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<ResLoginUserEntity>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<AccountView>() {
                    @Override
                    public void run(AccountView view) {
                        view.hideLoading();
                    }
                });
            }
        });

    }// end login

    /**
     * Follows the same two-phase flow as login, but posts to the authCaptcha endpoint. No password
     * is available here, so saveMobileLoginInfo is used instead of saveLoginInfo.
     */
    public void loginWithMobile(ReqMobileUserEntity entity, final String account, final int accountType) {

        ifViewAttached(new ViewAction<AccountView>() {
            @Override
            public void run(AccountView view) {
                view.showLoading();
            }
        });
        final LoginApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), LoginApi.class);
        api.loginByMobile(Config.getInstance().authCaptcha, entity).enqueue(new BaseCallback<ResLoginUserEntity>() {
            @Override
            public void onSuccess(ResponseBody<ResLoginUserEntity> body) {
                ResLoginUserEntity user = body.data;
                saveMobileLoginInfo(user, account);
                String imAccId = user.getImAccId();
                String token = user.getImToken();
                imLogin(imAccId, token, accountType);
            }

            // This overrides the (status, errMsg) overload of onResponseStatusError, while login
            // overrides the (Call, ResponseBody) overload. This branch only runs if BaseCallback
            // dispatches to this overload.
            @Override
            public void onResponseStatusError(int status, String errMsg) {
                super.onResponseStatusError(status, errMsg);
                ifViewAttached(new ViewAction<AccountView>() {
                    @Override
                    public void run(AccountView view) {
                        view.hideLoading();
                        view.attachPresenter();
                    }
                });
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
                ifViewAttached(new ViewAction<AccountView>() {
                    @Override
                    public void run(AccountView view) {
                        view.hideLoading();
                        view.attachPresenter();
                    }
                });
            }

            // As in login, a transport failure only hides loading and does not call
            // attachPresenter.
            @Override
            public void onFailure(Call<ResponseBody<ResLoginUserEntity>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<AccountView>() {
                    @Override
                    public void run(AccountView view) {
                        view.hideLoading();
                    }
                });
            }
        });

    }//end loginWithMobile

    /**
     * This is the second phase of both logins. NimUIKit.login is given a LoginInfo built from the
     * server's IM id and token. On success the view receives those same values plus accountType
     * through showAccountInfo. On any failure or exception the view gets hideLoading followed by
     * onAccountSaved.
     */
    private void imLogin(String imAccId, String token, int accountType) {
        LoginInfo info = new LoginInfo(imAccId, token);
        NimUIKit.login(info, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                handleSuccess(param);
            }

            private void handleSuccess(LoginInfo param) {
                ifViewAttached(new ViewAction<AccountView>() {

                    @Override
                    public void run(AccountView view) {
                        // The captured imAccId, token and accountType are passed on, not the
                        // LoginInfo returned by the SDK.
                        view.showAccountInfo(imAccId, token, accountType);
                    }
                });
            }



            @Override
            public void onFailed(int code) {
                LogUtil.logDebug("IMLOGIN","网易token不对code="+code);
                // Codes 302 and 404 only change the logged text. Both branches make the same view
                // calls, so the user always ends on the onAccountSaved path whatever the code.
                if (code == 302 || code == 404) {
                    ifViewAttached(new ViewAction<AccountView>() {

                        @Override
                        public void run(AccountView view) {
                            view.hideLoading();
                            LogUtil.logDebug("IMLOGIN","网易token不对");
                            view.onAccountSaved();
                        }
                    });
                } else {
                    ifViewAttached(new ViewAction<AccountView>() {

                        @Override
                        public void run(AccountView view) {
                            LogUtil.logDebug("IMLOGIN","网易登录失败");
                            view.hideLoading();
                            view.onAccountSaved();
                        }
                    });
                }
            }

            // The exception's message is logged, and then the view gets the same hideLoading and
            // onAccountSaved pair as in onFailed.
            @Override
            public void onException(Throwable exception) {
                LogUtil.logDebug("IMLOGIN","网易登录失败exception="+exception.getMessage());
                ifViewAttached(new ViewAction<AccountView>() {

                    @Override
                    public void run(AccountView view) {
                        ifViewAttached(new ViewAction<AccountView>() {
                            @Override
                            public void run(AccountView view) {
                                view.hideLoading();
                                view.onAccountSaved();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Writes the password-login result and the entered credentials to LoginPrefs. Any code that
     * reads these values must use exactly the same key strings, including "chat_encyption" and
     * "refrsh_token".
     */
    private void saveLoginInfo(ResLoginUserEntity user, final String userName, final String password) {
        int encry= user.getEncryption();
        LoginPrefs.putValue("chat_encyption", encry);

        // The encryption flag is pushed into the in-memory chat options as well as saved, so the
        // current session and a later restart both see the same value.
        UikitChatOptions.getInstance().setEncryption(encry);
        LoginPrefs.putValue("firstLogin", user.isFirstLogin());
        LoginPrefs.putValue("account", userName);
        LoginPrefs.putValue("password", password);
        LoginPrefs.putValue("token", user.getToken());
        LoginPrefs.putValue("refrsh_token", user.getrToken());
        // The login time is stored as milliseconds since the epoch.
        LoginPrefs.putValue("last_login_time", System.currentTimeMillis());
        // imAccId, avator and avatorThumb are only written when non-empty, so an empty value in
        // the response keeps the value stored earlier. imToken and nickName are always
        // overwritten, even when empty.
        if (!TextUtils.isEmpty(user.getImAccId())) {
            LoginPrefs.putValue("imAccId", user.getImAccId());
        }
        LoginPrefs.putValue("imToken", user.getImToken());
        LoginPrefs.putValue("nickName", user.getNickName());
        if (!TextUtils.isEmpty(user.getAvator())) {
            LoginPrefs.putValue("avator", user.getAvator());
        }
        if (!TextUtils.isEmpty(user.getAvatorThumb())) {
            LoginPrefs.putValue("avatorThumb", user.getAvatorThumb());
        }
    }

    /**
     * Does the same as saveLoginInfo except that it writes no "password" key, so any password
     * saved by an earlier password login stays in LoginPrefs unchanged.
     */
    private void saveMobileLoginInfo(ResLoginUserEntity user, final String userName) {
        int encry= user.getEncryption();
        LoginPrefs.putValue("chat_encyption", encry);

        UikitChatOptions.getInstance().setEncryption(encry);
        LoginPrefs.putValue("firstLogin", user.isFirstLogin());
        LoginPrefs.putValue("account", userName);
        LoginPrefs.putValue("token", user.getToken());
        LoginPrefs.putValue("refrsh_token", user.getrToken());
        LoginPrefs.putValue("last_login_time", System.currentTimeMillis());
        if (!TextUtils.isEmpty(user.getImAccId())) {
            LoginPrefs.putValue("imAccId", user.getImAccId());
        }
        LoginPrefs.putValue("imToken", user.getImToken());
        LoginPrefs.putValue("nickName", user.getNickName());
        if (!TextUtils.isEmpty(user.getAvator())) {
            LoginPrefs.putValue("avator", user.getAvator());
        }
        if (!TextUtils.isEmpty(user.getAvatorThumb())) {
            LoginPrefs.putValue("avatorThumb", user.getAvatorThumb());
        }
    }

    /**
     * The mobile number is appended directly to Config's registerCaptcha path, in the same way as
     * for the login captcha.
     */
    public void sendRegisterCaptcha(String mobile) {
        InviteCodeApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), InviteCodeApi.class);
        api.getInviteConfig(Config.getInstance().registerCaptcha + mobile)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> body) {
                        ifViewAttached(new ViewAction<AccountView>() {

                            @Override
                            public void run(AccountView view) {
                                view.onFailure(body.msg);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                        super.onResponseStatusError(call, body);
                        ifViewAttached(new ViewAction<AccountView>() {
                            @Override
                            public void run(AccountView view) {
                                // The attached view is cast to Activity here, so this branch needs
                                // the view to be an Activity.
                                DisplayUtils.hideKeyboard((Activity) view);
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

    /**
     * Shows loading, then posts the registration entity to Config's register path. Success calls
     * onAccountBound without hiding loading in this method. A status error, an HTTP-level code and
     * a transport failure each only hide loading.
     */
    public void register(ReqRegisterUserEntity entity) {
        ifViewAttached(new ViewAction<AccountView>() {
            @Override
            public void run(AccountView view) {
                view.showLoading();
            }
        });
        InviteCodeApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), InviteCodeApi.class);
        api.registerUser(Config.getInstance().register, entity)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> body) {
                        ifViewAttached(new ViewAction<AccountView>() {

                            @Override
                            public void run(AccountView view) {
                                view.onAccountBound();
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                        super.onResponseStatusError(call, body);
                        ifViewAttached(new ViewAction<AccountView>() {
                            @Override
                            public void run(AccountView view) {
                                view.hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<AccountView>() {
                            @Override
                            public void run(AccountView view) {
                                view.hideLoading();
                            }
                        });

                    }

                    @Override
                    public void onFailure(Call<ResponseBody<Object>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<AccountView>() {
                            @Override
                            public void run(AccountView view) {
                                view.hideLoading();
                            }
                        });
                    }
                });

    }

    /**
     * Appends the mobile number to Config's checkMobile path and calls getInviteInfo. Success maps
     * to onAccountUnbound, and a status error maps to onAccountRefreshed followed by hiding the
     * keyboard. An HTTP-level code produces no view call.
     */
    public void checkMobile(final String mobile) {
        InviteCodeApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), InviteCodeApi.class);
        api.getInviteInfo(Config.getInstance().checkMobile + mobile)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> body) {
                        ifViewAttached(new ViewAction<AccountView>() {

                            @Override
                            public void run(AccountView view) {
                                view.onAccountUnbound();
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                        super.onResponseStatusError(call, body);
                        ifViewAttached(new ViewAction<AccountView>() {
                            @Override
                            public void run(AccountView view) {
                                view.onAccountRefreshed();
                                // The view must be an Activity for this cast to succeed.
                                DisplayUtils.hideKeyboard((Activity) view);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        // Only the base handling runs, so the view gets no call.
                        super.onHttpCode(code);
                    }
                });
    }

}
