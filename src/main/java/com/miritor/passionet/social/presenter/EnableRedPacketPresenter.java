/*
 * Asks the red packet service whether an account's red packet feature is enabled and passes the
 * result to a RedPacketEnableView. The view is not reached through ifViewAttached. It is passed in
 * as a parameter and captured by the callback, so it stays referenced until the call finishes, and
 * each callback checks it for null itself.
 */
package com.miritor.passionet.social.presenter;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.RedPacketApi;
import com.miritor.passionet.social.response.EnablePakcetRes;
import com.miritor.passionet.social.view.contract.RedPacketEnableView;

import retrofit2.Call;

public class EnableRedPacketPresenter extends SocialBasePresenter<RedPacketEnableView> {

    /**
     * Sends accountID with the redPacketAccount path. A successful response whose data is null is
     * ignored entirely: neither showEnableResult nor onActionDone is called, so a view waiting for
     * either one gets nothing.
     */
    public void loadRedPacketStatus(int accountID, final RedPacketEnableView view) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl()
                , SocialConfig.getInstance().bearer
                , RedPacketApi.class)
                .getEnablePacket(SocialConfig.getInstance().redPacketAccount, accountID)
                .enqueue(new BaseCallback<EnablePakcetRes>() {
                    @Override
                    public void onSuccess(ResponseBody<EnablePakcetRes> body) {
                        EnablePakcetRes packetRes = body.data;
                        if (packetRes != null) {
                            if (view != null) {
                                view.showEnableResult(packetRes);
                            }
                        }
                    }

                    // Each failure route runs the BaseCallback default and then calls onActionDone
                    // with no result object. This tells the view the request ended without a
                    // result.
                    @Override
                    public void onResponseStatusError(Call<ResponseBody<EnablePakcetRes>> call, ResponseBody<EnablePakcetRes> body) {
                        super.onResponseStatusError(call, body);
                        if (view != null) {
                            view.onActionDone();
                        }

                    }

                    @Override
                    public void onHttpCode(int status) {
                        super.onHttpCode(status);
                        if (view != null) {
                            view.onActionDone();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody<EnablePakcetRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        if (view != null) {
                            view.onActionDone();
                        }

                    }
                });
    }

}
