/*
 * Runs the invite, sign-up, log-in and one-click phone-auth calls for an InviteCodeView. Each
 * public method enqueues a call built by ApiClient against Config's base URL and changes the UI
 * only inside ifViewAttached actions. login leads into loginIm: the server tokens are saved to
 * LoginPrefs first, then the IM SDK log-in hides the loading indicator. initAuth must run before
 * verifyMobile succeeds, because verifyMobile passes the vendor configs to the authHelper that
 * initAuth creates.
 */
package com.miritor.passionet.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alicom.phonenumberauthsdk.gatewayauth.AlicomAuthHelper;
import com.alicom.phonenumberauthsdk.gatewayauth.TokenResultListener;
import com.alicom.phonenumberauthsdk.gatewayauth.model.InitResult;
import com.alicom.phonenumberauthsdk.gatewayauth.model.VendorConfig;
import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.DisplayUtils;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.mvp.model.request.ReqLoginUserEntity;
import com.miritor.passionet.mvp.model.request.ReqRegisterUserEntity;
import com.miritor.passionet.mvp.model.request.ReqVerifyMobile;
import com.miritor.passionet.mvp.model.response.ResCheckInviteCodeEntity;
import com.miritor.passionet.mvp.model.response.ResLoginUserEntity;
import com.miritor.passionet.mvp.model.response.ResVendorConfigDTOs;
import com.miritor.passionet.mvp.view.InviteCodeView;
import com.miritor.passionet.network.api.InviteCodeApi;
import com.miritor.passionet.network.api.LoginApi;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Several handlers cast the view to Activity, so InviteCodeView must be implemented by an Activity
 * or those casts throw ClassCastException.
 */
public class InviteCodePresenter extends BasePresenter<InviteCodeView> {
    /**
     * Set by initAuth and used by verifyMobile's success handler; it stays null until initAuth has
     * run.
     */
    AlicomAuthHelper authHelper;

    /**
     * Appends the mobile to Config's checkMobile path and calls getInviteInfo; success calls
     * onInviteRevoked, and a status error calls onInviteExpired and then hides the keyboard.
     */
    public void checkMobile(final String mobile){
        ApiClient.createService(Config.getInstance().getBaseUrl(),InviteCodeApi.class).
                getInviteInfo(Config.getInstance().checkMobile+mobile).enqueue(new BaseCallback<Object>() {
            @Override
            public void onSuccess(final ResponseBody<Object> response) {
                ifViewAttached(new ViewAction<InviteCodeView>() {
                    @Override
                    public void run(InviteCodeView view) {
                        view.onInviteRevoked();
                    }
                });

            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                // The base status-error handling runs before the view is told.
                super.onResponseStatusError(call, body);
                ifViewAttached(new ViewAction<InviteCodeView>() {
                    @Override
                    public void run(InviteCodeView view) {
                        view.onInviteExpired();
                        DisplayUtils.hideKeyboard((Activity)view);
                    }
                });
            }

            // This only calls the base handler, so the view hears nothing about HTTP status codes
            // from this call.
            @Override
            public void onHttpCode(int status) {
                super.onHttpCode(status);
            }
        });
    }
    /**
     * Appends the mobile to Config's registerCaptcha path and calls getInviteConfig. On success
     * the server message goes to showShareError, and a status error only hides the keyboard. No
     * loading indicator is shown, so no path has to hide one.
     */
    public void sendRegisterCaptcha(String mobile){
        ApiClient.createService(Config.getInstance().getBaseUrl(),InviteCodeApi.class).
                getInviteConfig(Config.getInstance().registerCaptcha+mobile).enqueue(new BaseCallback<Object>() {
            @Override
            public void onSuccess(ResponseBody<Object> response) {
                ifViewAttached(new ViewAction<InviteCodeView>() {
                    @Override
                    public void run(InviteCodeView view) {
                        // response is effectively final, which lets the nested anonymous action
                        // read it.
                        view.showShareError(response.msg);
                    }
                });

            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                super.onResponseStatusError(call, body);
                ifViewAttached(new ViewAction<InviteCodeView>() {
                    @Override
                    public void run(InviteCodeView view) {
                        DisplayUtils.hideKeyboard((Activity)view);
                    }
                });
            }

            @Override
            public void onHttpCode(int status) {
                super.onHttpCode(status);
            }
        });
    }
    //注册
    public void register(ReqRegisterUserEntity req){
        // Loading is shown before the call is enqueued. The status-error, HTTP-code and
        // transport-failure handlers each hide it. Success calls onCodeCopied and does not hide
        // loading itself.
        ifViewAttached(new ViewAction<InviteCodeView>() {
            @Override
            public void run(InviteCodeView view) {
                view.showLoading();
            }
        });
        ApiClient.createService(Config.getInstance().getBaseUrl(),InviteCodeApi.class)
                .registerUser(Config.getInstance().register,req)
                .enqueue(new BaseCallback<Object>() {
            @Override
            public void onSuccess(ResponseBody<Object> response) {
                ifViewAttached(new ViewAction<InviteCodeView>() {
                    @Override
                    public void run(InviteCodeView view) {
                        view.onCodeCopied();
                    }
                });
            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                super.onResponseStatusError(call, body);
                ifViewAttached(new ViewAction<InviteCodeView>() {
                    @Override
                    public void run(InviteCodeView view) {
                        view.hideLoading();
                    }
                });
            }

            @Override
            public void onHttpCode(int status) {
                super.onHttpCode(status);
                ifViewAttached(new ViewAction<InviteCodeView>() {
                    @Override
                    public void run(InviteCodeView view) {
                        view.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<Object>> call, Throwable t) {
                // A transport failure, such as no connection, reaches onFailure rather than the
                // status handlers, so loading has to be hidden here as well.
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<InviteCodeView>() {
                    @Override
                    public void run(InviteCodeView view) {
                        view.hideLoading();
                    }
                });
            }
        });


    }
    /**
     * Posts the password log-in body to Config's auth path. account and password are passed
     * separately because ReqLoginUserEntity has no getters, and both are saved to LoginPrefs on
     * success.
     */
    public void login(ReqLoginUserEntity req, final String account, final String password){
        ifViewAttached(new ViewAction<InviteCodeView>() {
            @Override
            public void run(InviteCodeView view) {
                view.showLoading();
            }
        });
        ApiClient.createService(Config.getInstance().getBaseUrl(),LoginApi.class)
                .loginByUser(Config.getInstance().auth,req)
                .enqueue(new BaseCallback<ResLoginUserEntity>() {
                    @Override
                    public void onSuccess(ResponseBody<ResLoginUserEntity> response) {
                        final ResLoginUserEntity result = response.data;
                        // Credentials and tokens are saved before the IM log-in starts, so they
                        // stay saved even if the IM log-in then fails.
                        saveLoginInfo(result,account,password);
                        //登陆云信
                        String mAccount = result.getImAccId();
                        String mToken = result.getImToken();
                        LoginInfo info = new LoginInfo(mAccount,mToken);
                        // Loading stays visible after the server log-in succeeds; one of loginIm's
                        // callbacks hides it.
                        loginIm(mAccount,mToken);

                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<ResLoginUserEntity>> call,
                            ResponseBody<ResLoginUserEntity> body) {
                        // Every failure path of the server log-in hides loading, and none of them
                        // reaches loginIm.
                        super.onResponseStatusError(call, body);
                        ifViewAttached(new ViewAction<InviteCodeView>() {
                            @Override
                            public void run(InviteCodeView view) {
                                view.hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int status) {
                        super.onHttpCode(status);
                        ifViewAttached(new ViewAction<InviteCodeView>() {
                            @Override
                            public void run(InviteCodeView view) {
                                view.hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<ResLoginUserEntity>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<InviteCodeView>() {
                            @Override
                            public void run(InviteCodeView view) {
                                view.hideLoading();
                            }
                        });
                    }
                });
    }
    /**
     * Unlike the other calls, this service is built with Config's bearer value. It appends the
     * code to the checkInvitation path and passes the parsed ResCheckInviteCodeEntity to
     * showInviteCheck; a status error only hides the keyboard.
     */
    public void checkInviteCode(String code){
        ApiClient.createService(Config.getInstance().getBaseUrl(),Config.getInstance().bearer,InviteCodeApi.class)
                .checkInviteCode(Config.getInstance().checkInvitation+code)
                .enqueue(new BaseCallback<ResCheckInviteCodeEntity>() {
            @Override
            public void onSuccess(ResponseBody<ResCheckInviteCodeEntity> response) {
                final ResCheckInviteCodeEntity result = response.data;
                ifViewAttached(new ViewAction<InviteCodeView>() {
                    @Override
                    public void run(InviteCodeView view) {
                        view.showInviteCheck(result);
                    }
                });
            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<ResCheckInviteCodeEntity>> call,
                    ResponseBody<ResCheckInviteCodeEntity> body) {
                super.onResponseStatusError(call, body);

                ifViewAttached(new ViewAction<InviteCodeView>() {
                    @Override
                    public void run(InviteCodeView view) {
                        DisplayUtils.hideKeyboard((Activity)view);

                    }
                });
            }


            @Override
            public void onHttpCode(int status) {
                super.onHttpCode(status);
            }
        });
    }
    /**
     * Writes the log-in result to LoginPrefs under fixed keys. The refresh token goes under the
     * key spelled refrsh_token, so readers must use that exact spelling.
     */
    private void saveLoginInfo(final ResLoginUserEntity loginResult,final String account,final String password){
        LoginPrefs.putValue("firstLogin",loginResult.isFirstLogin());
        LoginPrefs.putValue("account",account);
        LoginPrefs.putValue("password",password);
        LoginPrefs.putValue("token",loginResult.getToken());
        LoginPrefs.putValue("refrsh_token",loginResult.getrToken());
        // Stored as epoch milliseconds from System.currentTimeMillis.
        LoginPrefs.putValue("last_login_time", System.currentTimeMillis());
        // imAccId, avator and avatorThumb are written only when non-empty, so an empty value keeps
        // whatever an earlier log-in stored. imToken and nickName are always written.
        if (!TextUtils.isEmpty(loginResult.getImAccId()))
            LoginPrefs.putValue("imAccId",loginResult.getImAccId());
        LoginPrefs.putValue("imToken",loginResult.getImToken());
        LoginPrefs.putValue("nickName",loginResult.getNickName());
        if (!TextUtils.isEmpty(loginResult.getAvator()))
            LoginPrefs.putValue("avator",loginResult.getAvator());
        if (!TextUtils.isEmpty(loginResult.getAvatorThumb()))
            LoginPrefs.putValue("avatorThumb",loginResult.getAvatorThumb());
    }
    /**
     * Logs in to the IM SDK through NimUIKit.login with the account and token from the server;
     * every callback path hides the loading indicator.
     */
    private void loginIm(String account, String token){
        LoginInfo info = new LoginInfo(account,token);
        RequestCallback callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                handleLoginSuccess(loginInfo);
            }
            /**
             * 登录成功
             */
            private void handleLoginSuccess(final LoginInfo loginInfo) {
                ifViewAttached(new ViewAction<InviteCodeView>() {
                    @Override
                    public void run(InviteCodeView view) {
                        view.hideLoading();
                        // On success the IM account name is passed to showQrError.
                        view.showQrError(loginInfo.getAccount());

                    }
                });
            }
            @Override
            public void onFailed(int code) {
                LogUtil.logDebug("IMLOGIN","网易token不对code="+code);
                // Codes 302 and 404 get their own branch, but like every other code they only hide
                // loading; only the log text differs.
                if (code ==302 || code ==404) {
                    ifViewAttached(new ViewAction<InviteCodeView>() {
                        @Override
                        public void run(InviteCodeView view) {
                            view.hideLoading();
                            LogUtil.logDebug("IMLOGIN", "网易token不对");
                        }
                    });
                } else {
                    ifViewAttached(new ViewAction<InviteCodeView>() {
                        @Override
                        public void run(InviteCodeView view) {
                            LogUtil.logDebug("IMLOGIN", "网易登录失败");
                            view.hideLoading();
                        }
                    });
                }
            }

            @Override
            public void onException(Throwable exception) {
                // getMessage can be null, and string concatenation then logs the word null.
                LogUtil.logDebug("IMLOGIN","网易登录失败exception="+exception.getMessage());
                ifViewAttached(new ViewAction<InviteCodeView>() {
                    @Override
                    public void run(InviteCodeView view) {
                        view.hideLoading();
                    }
                });
            }
        };
        NimUIKit.login(info, callback);
    }

    //验证手机号码安全性
    public void verifyMobile(String sign,String ts,String expId){
        // Wraps the sign, timestamp and experiment id unchanged and posts them to Config's
        // verifyMobile path. Only success is overridden here; other outcomes get only
        // BaseCallback's own handling.
        ReqVerifyMobile reqVerifyMobile = new ReqVerifyMobile(sign, ts, expId);
        ApiClient.createService(Config.getInstance().getBaseUrl(), LoginApi.class)
                .verifyMobile(Config.getInstance().verifyMobile, reqVerifyMobile)
                .enqueue(new BaseCallback<ResVendorConfigDTOs>() {
                    @Override
                    public void onSuccess(final ResponseBody<ResVendorConfigDTOs> response) {
                        // Expects data, its vendorConfigDTOs wrapper and the inner list all to be
                        // present, since each is dereferenced without a check.
                        ResVendorConfigDTOs resVendorConfigDTOs = response.data;
                        ResVendorConfigDTOs.VendorConfigDTOsBean venderConfigDTOs = resVendorConfigDTOs.getVendorConfigDTOs();
                        List<ResVendorConfigDTOs.VendorConfigDTOsBean.VendorConfigDTOBean> vendorConfigDTOList = venderConfigDTOs.getVendorConfigDTO();
                        List<VendorConfig> vendorConfigs = new ArrayList<>();
                        // Copies each DTO field by field into an SDK VendorConfig and keeps the
                        // list order; an empty list still produces an empty config list that is
                        // passed on.
                        for (ResVendorConfigDTOs.VendorConfigDTOsBean.VendorConfigDTOBean venderConfigDTO : vendorConfigDTOList) {
                            String keyParam = venderConfigDTO.getKeyParam();
                            String vendorKey = venderConfigDTO.getVendorKey();
                            String vendorAccessId = venderConfigDTO.getVendorAccessId();
                            String vendorAccessSecret = venderConfigDTO.getVendorAccessSecret();
                            VendorConfig vendorConfig = new VendorConfig();
                            vendorConfig.setKeyParam(keyParam);
                            vendorConfig.setVendorKey(vendorKey);
                            vendorConfig.setVendorAccessId(vendorAccessId);
                            vendorConfig.setVendorAccessSecret(vendorAccessSecret);
                            vendorConfigs.add(vendorConfig);
                        }

                        // Needs authHelper from initAuth. The token result arrives at initAuth's
                        // TokenResultListener, which only logs it.
                        authHelper.getAuthToken(vendorConfigs);
                    }
                });

    }
    /**
     * Creates the auth helper with a listener that only logs token results, then initializes it.
     * It reports the SIM state to the view: onInviteRefreshed when 4G auth is not possible, and
     * showInviteMessage when the SIM number is empty or not 11 characters long.
     */
    public void initAuth(Context context){
        TokenResultListener mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                LogUtil.logDebug("MOBILESERVICE","token received");
            }

            @Override
            public void onTokenFailed(String s) {
                LogUtil.logDebug("MOBILESERVICE","errorS="+s);
            }
        };
        // The application context keeps the helper from holding on to an Activity.
        authHelper = AlicomAuthHelper.getInstance(context.getApplicationContext(), mTokenResultListener);
        authHelper.setDebugMode(true);
        InitResult initResult = authHelper.init();
        //获取SDK版本信息
        String version =authHelper.getVersion();
        // When init gives null, no view callback runs.
        if (initResult != null){
            // The 4G check and the number check are independent, so both callbacks can run for one
            // init.
            if (!initResult.isCan4GAuth()) {
                    ifViewAttached(new ViewAction<InviteCodeView>() {
                        @Override
                        public void run(InviteCodeView view) {
                            view.onInviteRefreshed();
                        }
                    });
            }
            String number = initResult.getSimPhoneNumber();
            // The length check is on the raw string; for example, a 12-character number fails it
            // just as an empty one does.
            if (TextUtils.isEmpty(initResult.getSimPhoneNumber()) || initResult.getSimPhoneNumber().length() != 11){
                ifViewAttached(new ViewAction<InviteCodeView>() {
                    @Override
                    public void run(InviteCodeView view) {
                        // Passes the SDK version together with a fixed 11-digit literal, not the
                        // SIM number.
                        view.showInviteMessage(version,"13800000000");
                    }
                });
            }else{
                initResult.getSimPhoneNumber();
            }
        }
    }

}
