/*
 * Loads the blacklist and takes accounts off it through a BlacklistApi service, which is built on
 * each call from SocialConfig's base URL and bearer value. A fetched list is stored in
 * FriendManager first and then shown. Each failure path of the fetch shows a failed, empty result
 * instead. Unblocking writes the type returned by the server into FriendManager before the view is
 * told, so the cache is updated even with no view attached.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.BlacklistApi;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.model.BlacklistModel;
import com.miritor.passionet.social.request.GetBlacklistReq;
import com.miritor.passionet.social.request.SetBlacklistReq;
import com.miritor.passionet.social.response.SetBlacklistRes;
import com.miritor.passionet.social.view.contract.BlacklistView;

import java.util.List;

import retrofit2.Call;

/**
* 黑名单管理
*/
public class BlacklistPresenter extends SocialBasePresenter<BlacklistView> {
    /**
     * 拉取黑名单
     */
    public void loadBlacklist() {
        // A fresh service is created on each load, so a changed base URL or bearer in SocialConfig
        // takes effect at the next call. The path comes from getBlacklist, and the query comes
        // from an empty GetBlacklistReq turned into a map.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, BlacklistApi.class)
                .getBlacklist(SocialConfig.getInstance().getBlacklist, new GetBlacklistReq().toMap())
                .enqueue(new BaseCallback<List<BlacklistModel>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<BlacklistModel>> response) {
                        // Caching runs before the view check, so the list is kept even if the
                        // screen has detached by the time the response arrives.
                        FriendManager.getInstance().cacheBlacklist(response.data);
                        ifViewAttached(new ViewAction<BlacklistView>() {
                            @Override
                            public void run(BlacklistView view) {
                                view.showBlacklist(true, response.data);
                            }
                        });
                    }

                    // The status-error, HTTP-code and network-failure callbacks all end in
                    // showBlacklist(false, null), so the view must handle the failed flag with a
                    // null list.
                    @Override
                    public void onResponseStatusError(int code, String msg) {
                        super.onResponseStatusError(code, msg);
                        ifViewAttached(new ViewAction<BlacklistView>() {
                            @Override
                            public void run(BlacklistView view) {
                                view.showBlacklist(false, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<BlacklistView>() {
                            @Override
                            public void run(BlacklistView view) {
                                view.showBlacklist(false, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<BlacklistModel>>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<BlacklistView>() {
                            @Override
                            public void run(BlacklistView view) {
                                view.showBlacklist(false, null);
                            }
                        });
                    }
                });
    }

    /**
     * 解除黑名单
     */
    public void updateBlacklist(@NonNull final String accountId) {
        // The request is always built with false; no method in this presenter builds one with
        // true.
        SetBlacklistReq reqModel = new SetBlacklistReq(accountId, false);
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, BlacklistApi.class).setBlacklist(SocialConfig.getInstance().setBlacklist, reqModel).enqueue(new BaseCallback<SetBlacklistRes>() {
            @Override
            public void onSuccess(final ResponseBody<SetBlacklistRes> body) {
                // The server's uType is stored against accountId in FriendManager and also passed
                // to the view, together with the fixed code 0 and the server message.
                final int uType = body.data.uType;
                FriendManager.getInstance().updateFriendType(accountId, uType);

                ifViewAttached(new ViewAction<BlacklistView>() {
                    @Override
                    public void run(BlacklistView view) {
                        view.showBlacklistAction(accountId, 0, body.msg, uType);
                    }
                });
            }
        });
    }
}
