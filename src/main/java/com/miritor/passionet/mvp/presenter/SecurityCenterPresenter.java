/*
 * Reads and writes per-account security settings (gesture password, fingerprint flag, question
 * verification) and calls the password recovery API. Each local method loads a SecurityCenterModel
 * from ConfigStore under the current "imAccId" login value and the "security_center" key. It then
 * either pushes one field to the PasswordRecoveryView or changes fields and saves the whole model
 * back. The network methods build a PasswordRecoveryApi from Config's base URL and bearer token,
 * enqueue the call, and update the view from the success callback through ifViewAttached. Every
 * save writes back the full loaded model plus its change, so fields the method does not touch keep
 * their stored values.
 */
package com.miritor.passionet.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.model.SecurityCenterModel;
import com.miritor.passionet.mvp.model.response.ResPasswordRecoveryEntity;
import com.miritor.passionet.mvp.view.PasswordRecoveryView;
import com.miritor.passionet.network.api.PasswordRecoveryApi;

import retrofit2.Call;

/**
 * 安全中心
 *
 */
public class SecurityCenterPresenter extends BasePresenter<PasswordRecoveryView> {

    public static final int TYPE_RESET_ONE = 1;

    public static final int TYPE_RESET_TWO = 2;

    /**
     * 加载手势密码状态
     */
    public void loadGestureState(@NonNull Context context) {
        // The account id read from LoginPrefs selects whose stored settings are loaded, and a
        // fresh SecurityCenterModel is supplied as the fallback.
        String imAccId = (String) LoginPrefs.getValue("imAccId", "");
        final SecurityCenterModel model
                = (SecurityCenterModel) ConfigStore.loadUserConfig(context, imAccId, "security_center", new SecurityCenterModel());

        ifViewAttached(new ViewAction<PasswordRecoveryView>() {
            @Override
            public void run(@NonNull PasswordRecoveryView view) {
                // The question option is enabled only when a gesture password string is stored;
                // TextUtils.isEmpty treats both null and "" as none.
                view.setQuestionEnabled(!TextUtils.isEmpty(model.gesturePwd));
            }
        });
    }


    /**
     * 清除手势密码数据
     */
    public void clearGesturePwd(@NonNull Context context) {
        String imAccId = (String) LoginPrefs.getValue("imAccId", "");
        SecurityCenterModel model
                = (SecurityCenterModel) ConfigStore.loadUserConfig(context, imAccId, "security_center", new SecurityCenterModel());

        //清除手势状态、剩余验证次数
        model.gesturePwd = null;
        // The remaining gesture verification count is reset together with the password, and the
        // save below persists both in one write.
        model.gestureVerifyRemainFrequency = 0;
        ConfigStore.saveUserConfig(context, imAccId, "security_center", model);
    }

    /**
     * 加载指纹状态
     */
    public void loadFingerprintState(@NonNull Context context) {
        String imAccId = (String) LoginPrefs.getValue("imAccId", "");
        final SecurityCenterModel model = (SecurityCenterModel)
                ConfigStore.loadUserConfig(context, imAccId, "security_center", new SecurityCenterModel());

        ifViewAttached(new ViewAction<PasswordRecoveryView>() {
            @Override
            public void run(@NonNull PasswordRecoveryView view) {
                // The phone option's enabled state mirrors the stored fingerprint flag directly.
                view.setPhoneEnabled(model.hasFingerprintPwd);
            }
        });
    }

    /**
     * 设置指纹是否开启
     */
    public void setFingerprintPwd(@NonNull Context context, boolean state){
        String imAccId = (String) LoginPrefs.getValue("imAccId", "");
        SecurityCenterModel model
                = (SecurityCenterModel) ConfigStore.loadUserConfig(context, imAccId, "security_center", new SecurityCenterModel());

        // Load-modify-save keeps the other settings in the model as they were stored and changes
        // only the fingerprint flag.
        model.hasFingerprintPwd = state;
        ConfigStore.saveUserConfig(context, imAccId, "security_center", model);
    }

    /**
     * 修改密码找回设置
     * @param isCheck   是否勾选
     */
    public void updatePasswordRecovery(Context context, final boolean isCheck){
        String type;
        // The checkbox state is sent as a string: true becomes "1" and false becomes "0".
        if(isCheck){
            type = "1";
        }else{
            type = "0";
        }
        PasswordRecoveryApi api = ApiClient.createService(Config.getInstance().getBaseUrl(),
                Config.getInstance().bearer,
                PasswordRecoveryApi.class);
        Call<ResponseBody<Object>> call = api.getVerificationByType(Config.getInstance().getPasswordRecovery, type);
        call.enqueue(new BaseCallback<Object>() {
            @Override
            public void onSuccess(ResponseBody<Object> response) {
                LogUtil.logDebug("PasswordFind", response.msg);
                ifViewAttached(new ViewAction<PasswordRecoveryView>() {
                    @Override
                    public void run(@NonNull PasswordRecoveryView view) {
                        // There is no failure override, so the view is updated only after a
                        // successful response, with the same isCheck value that was sent.
                        view.setNextEnabled(isCheck);
                    }
                });
            }
        });
    }

    /**
     * 查询重置密码的方式
     */
    public void loadResetPwdType(Context context, final int TYPE){
        PasswordRecoveryApi api = ApiClient.createService(Config.getInstance().getBaseUrl(),
                Config.getInstance().bearer, PasswordRecoveryApi.class);
        Call<ResponseBody<ResPasswordRecoveryEntity>> call = api.getPasswordRecovery(Config.getInstance().getSettingResetPwdType);
        call.enqueue(new BaseCallback<ResPasswordRecoveryEntity>(){
            @Override
            public void onSuccess(final ResponseBody<ResPasswordRecoveryEntity> response) {
                ifViewAttached(new ViewAction<PasswordRecoveryView>() {
                    @Override
                    public void run(@NonNull PasswordRecoveryView view) {
                        // TYPE is captured by the callback and handed back to the view unchanged,
                        // alongside response.data.
                        view.showRecoveryOptions(response.data, TYPE);
                    }
                });
            }
        });
    }

    /**
     * Persists the question-verification flag with the same load-modify-save pattern used by
     * setFingerprintPwd.
     */
    private void saveQuestionVerify(boolean isOpen, Context context){
        String imAccId = (String) LoginPrefs.getValue("imAccId", "");
        SecurityCenterModel model
                = (SecurityCenterModel) ConfigStore.loadUserConfig(context, imAccId, "security_center", new SecurityCenterModel());

        model.hasQuestionVerify = isOpen;
        ConfigStore.saveUserConfig(context, imAccId, "security_center", model);
    }
}
