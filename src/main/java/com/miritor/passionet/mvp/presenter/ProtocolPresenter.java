/*
 * Loads a raw text document from the server and hands it to a NicknameView for display.
 * loadProtocol builds a service on the configured base URL and requests the string identified by
 * Config's protocalSecret. On success it logs the body and passes response.data to showNickname,
 * going through ifViewAttached. No failure handling is added beyond what BaseCallback does itself.
 */
package com.miritor.passionet.mvp.presenter;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.mvp.view.NicknameView;
import com.miritor.passionet.network.api.RawApi;

public class ProtocolPresenter extends BasePresenter<NicknameView> {
    public void loadProtocol(){
        // createService is called on every load, and enqueue is asynchronous, so loadProtocol
        // returns before any text arrives.
        ApiClient.createService(Config.getInstance().getBaseUrl(), RawApi.class)
                .getRawString(Config.getInstance().protocalSecret)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(final ResponseBody<String> response) {
                        LogUtil.logDebug("PasswordFind",""+String.valueOf(response.data));
                        ifViewAttached(new ViewAction<NicknameView>() {
                            @Override
                            public void run(final NicknameView view) {
                                // The attachment check runs a second time here. The outer view
                                // argument is not used; the text reaches innerView.
                                ifViewAttached(new ViewAction<NicknameView>() {
                                    @Override
                                    public void run(NicknameView innerView) {
                                        innerView.showNickname(response.data);
                                    }
                                });
                            }
                        });
                    }
                });
    }
}
