/*
 * Queries, binds and unbinds the user's Alipay account for an AlipayView. Each method builds a
 * service from the WalletConfig singleton and enqueues one AlipayApi request. bindAlipay first
 * wraps the auth code and user id in a BindAlipayReq. A rejected bind chains into loadAlipayInfo,
 * so the info shown is refreshed from the server after a failed bind. Each request's success is
 * reported through its own view callback.
 */
package com.miritor.passionet.wallet.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.WalletConfig;
import com.miritor.passionet.wallet.api.AlipayApi;
import com.miritor.passionet.wallet.request.BindAlipayReq;
import com.miritor.passionet.wallet.response.AlipayInfoRes;
import com.miritor.passionet.wallet.view.contract.AlipayView;

/**
 * 支付宝信息查询，绑定，解绑
 */
public class AlipayPresenter extends BasePresenter<AlipayView> {


    /**
     * 获取支付宝用户信息
     */
    public void loadAlipayInfo() {
        // The status-error override below has an empty body, so neither the view nor the base
        // status handling sees a rejected query. The view is updated only on success.
        ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer,
                AlipayApi.class)
                .getAlipayInfo(WalletConfig.getInstance().getAlipayInfo,1)
                .enqueue(new BaseCallback<AlipayInfoRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<AlipayInfoRes> response) {
                        ifViewAttached(new ViewAction<AlipayView>() {
                            @Override
                            public void run(@NonNull AlipayView view) {
                                // response.data reaches the view unchanged, even when it is null.
                                view.showAlipayInfo(response.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, final String message) {

                    }
                });
    }

    /**
     * 绑定支付宝
     */
    public void bindAlipay(String authCode,String userId) {
        // The request carries the caller's auth code and user id plus a type fixed at 1 on every
        // bind.
        BindAlipayReq alipayInfoReq = new BindAlipayReq();
        alipayInfoReq.setAuthCode(authCode);
        alipayInfoReq.setType(1);
        alipayInfoReq.setUserId(userId);
        ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer,
                AlipayApi.class)
                .bindAlipay(WalletConfig.getInstance().bindAlipay,alipayInfoReq)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> body) {
                        ifViewAttached(new ViewAction<AlipayView>() {
                            @Override
                            public void run(@NonNull AlipayView view) {
                                // A successful bind only notifies the view and does not reload the
                                // info, so refreshing the display after success is left to the
                                // view.
                                view.onBindSuccess();
                            }
                        });
                    }

                    // A rejected bind shows the server's message and reloads the info, whose
                    // answer updates the view and hides the progress.
                    @Override
                    public void onResponseStatusError(int code, final String message) {
                        super.onResponseStatusError(code, message);
                        // This issues a second request whose own status errors are swallowed, so
                        // if it is also rejected the view gets no further update.
                        loadAlipayInfo();
                    }
                });


    }


    /**
     * 解除支付宝绑定
     */
    public void unbindAlipay(int id) {
        // Only success is overridden, so status errors and transport failures take BaseCallback's
        // default path and produce no unbind callback on the view.
        ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer,
                AlipayApi.class)
                .unbindAlipay(WalletConfig.getInstance().unBindAlipay,id)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(final ResponseBody<String> body) {
                        ifViewAttached(new ViewAction<AlipayView>() {
                            @Override
                            public void run(@NonNull AlipayView view) {
                                view.onUnbindSuccess();
                            }
                        });
                    }

                });
    }

}
