/*
 * Handles contact-search actions for a ContactSearchView: adding a friend, joining a team and
 * listing relation types from the dictionary. Adding a friend is one server request, and every
 * outcome reaches the view through showError, with code 0 on success. Joining a team runs two
 * steps in order. First the server join request is sent; only if it succeeds does
 * UiKitClient.applyJoinTeam run. If that second step fails, a rollback request undoes the server
 * step. Join outcomes go to showSearchError. In both flows, 9999 with a null message is the code
 * passed for HTTP-code and network failures.
 */
package com.miritor.passionet.social.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.JoinApi;
import com.miritor.passionet.social.request.AddFriendReq;
import com.miritor.passionet.social.request.RequestJoinTeamReq;
import com.miritor.passionet.social.request.RequestJoinTeamRollbackReq;
import com.miritor.passionet.social.request.SearchRelashionReq;
import com.miritor.passionet.social.response.SearchRelashionRes;
import com.miritor.passionet.social.view.contract.ContactSearchView;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.include.ApplyJoinTeamCallback;

import java.util.List;

import retrofit2.Call;

/**
 * 搜索
 */

public class FriendPresenter extends SocialBasePresenter<ContactSearchView> {

    /**
     * 添加好友
     */
    public void addFriend(@NonNull String phone, String account, String addReason, String relationType){
        AddFriendReq addFriendReq = new AddFriendReq(phone, account);
        addFriendReq.memo = addReason;
        // An empty or null relationType is sent as null rather than as an empty string, so the
        // request carries no relation value.
        addFriendReq.relation = TextUtils.isEmpty(relationType) ?  null : relationType;
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, JoinApi.class).addFriend(SocialConfig.getInstance().addFriend, addFriendReq).enqueue(new BaseCallback<String>(){
            @Override
            public void onSuccess(final ResponseBody<String> response) {
                ifViewAttached(new ViewAction<ContactSearchView>() {
                    @Override
                    public void run(ContactSearchView view) {
                        // showError doubles as the success report here: code 0 plus the server
                        // message tells the view the request went through.
                        view.showError(0, response.msg);
                    }
                });
            }

            @Override
            public void onResponseStatusError(final int code, final String msg) {
                super.onResponseStatusError(code, msg);
                ifViewAttached(new ViewAction<ContactSearchView>() {
                    @Override
                    public void run(ContactSearchView view) {
                        view.showError(code, msg);
                    }
                });
            }

            @Override
            public void onHttpCode(int httpCode) {
                super.onHttpCode(httpCode);
                ifViewAttached(new ViewAction<ContactSearchView>() {
                    @Override
                    public void run(ContactSearchView view) {
                        // HTTP-code and network failures carry no server message, so the view must
                        // accept a null message alongside 9999.
                        view.showError(9999, null);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<ContactSearchView>() {
                    @Override
                    public void run(ContactSearchView view) {
                        view.showError(9999, null);
                    }
                });
            }

            // Only this callback overrides needToastCoinDelay, returning true; the other requests
            // in these presenters keep the BaseCallback default.
            @Override
            public boolean needToastCoinDelay() {
                return true;
            }
        });
    }

    /**
     * needIdentification is not part of the join request. It is carried to applyJoinTeam3 and used
     * only if a rollback is needed. idyCard is sent as the request's msg and is passed to
     * UiKitClient as well.
     */
    public void requestJoinTeam(@NonNull final Context context, @NonNull final String id, final String idyCard, final int needIdentification){
        RequestJoinTeamReq request = new RequestJoinTeamReq(id);
        request.msg = idyCard;
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, JoinApi.class).requestJoinTeam(SocialConfig.getInstance().joinTeam, request).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(ResponseBody<String> body) {
                // Server success tells the view nothing yet. The outcome is reported only after
                // the UiKitClient step, so each attempt ends in a single showSearchError call.
                applyJoinTeam3(context, id, idyCard, needIdentification);
            }

            // A server rejection passes the server's code and message to the view. The UiKitClient
            // step never runs in that case, so there is nothing to roll back.
            @Override
            public void onResponseStatusError(final int code, final String msg) {
                super.onResponseStatusError(code, msg);
                ifViewAttached(new ViewAction<ContactSearchView>() {
                    @Override
                    public void run(ContactSearchView view) {
                        view.showSearchError(code, msg);
                    }
                });

            }

            @Override
            public void onHttpCode(int httpCode) {
                super.onHttpCode(httpCode);
                ifViewAttached(new ViewAction<ContactSearchView>() {
                    @Override
                    public void run(ContactSearchView view) {
                        view.showSearchError(9999, null);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<ContactSearchView>() {
                    @Override
                    public void run(ContactSearchView view) {
                        view.showSearchError(9999, null);
                    }
                });
            }
        });
    }

    /**
     * Second step of the join flow, called only from requestJoinTeam's success callback. It must
     * follow the server request because its failure path rolls that request back.
     */
    private void applyJoinTeam3(final Context context, final String id, String idyCard, final int needIdentification) {
        UiKitClient.getInstance().applyJoinTeam(id, idyCard, new ApplyJoinTeamCallback() {
            @Override
            public void onSuccess() {
                ifViewAttached(new ViewAction<ContactSearchView>() {
                    @Override
                    public void run(ContactSearchView view) {
                        // context is captured to read the string resource, so success is reported
                        // as code 0 with the apply_verify_sended text.
                        view.showSearchError(0, context.getResources().getString(R.string.apply_verify_sended));
                    }
                });            }

            @Override
            public void onFailedByAlreadyIn() {
                ifViewAttached(new ViewAction<ContactSearchView>() {
                    @Override
                    public void run(ContactSearchView view) {
                        // Already being a member is reported as code 3132 with no message,
                        // separate from the 9999 general failure, and sends no rollback.
                        view.showSearchError(3132, null);
                    }
                });            }

            @Override
            public void onFailed() {
                ifViewAttached(new ViewAction<ContactSearchView>() {
                    @Override
                    public void run(ContactSearchView view) {
                        // The view is told of the failure first, and the rollback is sent
                        // afterwards; the view never learns how the rollback went.
                        view.showSearchError(9999, null);
                    }
                });
                //申请之前先调用服务端申请加入群接口，如果本地申请加入失败，需要回滚服务端的数据
                RequestJoinTeamRollbackReq request = new RequestJoinTeamRollbackReq(id, needIdentification);
                ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, JoinApi.class).rollbackRequestJoinTeam(SocialConfig.getInstance().joinTeamRollback, request).enqueue(new BaseCallback<String>() {
                    // 回滚请求的结果不做处理
                    @Override
                    public void onSuccess(ResponseBody<String> body) {

                    }

                    @Override
                    public void onResponseStatusError(int code, String msg) {

                    }

                    @Override
                    public void onHttpCode(int httpCode) {

                    }

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable t) {

                    }
                });
            }
        });
    }

    /**
     * The path is the getDictionary endpoint followed by the request's category code. A code of
     * HYGX, for example, yields the same path string that FriendCardPresenter.loadHygxDictionary
     * requests, though here it goes through JoinApi.
     */
    public void searchRelation(SearchRelashionReq searchRelashionReq) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, JoinApi.class).getSearchRelations(SocialConfig.getInstance().getDictionary+searchRelashionReq.getCtgCode())
                .enqueue(new BaseCallback<List<SearchRelashionRes>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<SearchRelashionRes>> response) {
                        ifViewAttached(new ViewAction<ContactSearchView>() {
                            @Override
                            public void run(ContactSearchView view) {
                                // The full wrapper is passed on. The failure overrides below only
                                // defer to BaseCallback, so the view gets no search result when
                                // the request fails.
                                view.showSearchResults(response);
                            }
                        });
                    }

                            @Override
                            public void onResponseStatusError(int code, String msg) {
                                super.onResponseStatusError(code, msg);
                            }

                            @Override
                            public void onHttpCode(int httpCode) {
                                super.onHttpCode(httpCode);
                            }

                            @Override
                            public void onFailure(Call<ResponseBody<List<SearchRelashionRes>>> call, Throwable t) {
                                super.onFailure(call, t);
                            }
                        });
    }
}
