/*
 * Loads and changes contact-card data for a SyncMemoView: a user's business card, the HYGX
 * relation dictionary, a friend's card, remark updates and card receipt. Each method builds a
 * RelationApi or ContactApi service from SocialConfig's base URL and bearer value and enqueues one
 * request. On success it hands the result to the view through ifViewAttached. No failure callback
 * in this class calls the view; the overrides only defer to BaseCallback. Values such as showType,
 * listSyn and selectPosition are never sent to the server; the callbacks capture them and hand
 * them back unchanged, so the view can match each reply to the request that caused it.
 */
package com.miritor.passionet.social.presenter;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.ContactApi;
import com.miritor.passionet.social.api.RelationApi;
import com.miritor.passionet.social.model.MyBussinessDetailCard;
import com.miritor.passionet.social.model.SyncToMemoModel;
import com.miritor.passionet.social.request.GetFriendCardReq;
import com.miritor.passionet.social.request.ReceiveCardReq;
import com.miritor.passionet.social.request.SettingRemark_V1Req;
import com.miritor.passionet.social.response.GetFriendRes;
import com.miritor.passionet.social.response.SearchRelashionRes;
import com.miritor.passionet.social.view.contract.SyncMemoView;

import java.util.List;

import retrofit2.Call;

public class FriendCardPresenter extends SocialBasePresenter<SyncMemoView> {

    /**
     * 获取用户名片
     */
    public void loadUserCard(long account, int actType, String phoneId, final int showType){
        // account, actType and phoneId go to the server. showType is only captured for the success
        // callback, so the view knows which display asked for this card.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, RelationApi.class).getBusinessCard(SocialConfig.getInstance().userCard, account, actType, phoneId).enqueue(new BaseCallback<MyBussinessDetailCard>() {
            @Override
            public void onSuccess(final ResponseBody<MyBussinessDetailCard> body) {
                ifViewAttached(new ViewAction<SyncMemoView>() {
                    @Override
                    public void run(SyncMemoView view) {
                        view.showBusinessCard(body.data, showType);
                    }
                });
            }

            // This overload receives the whole call and body, unlike the (code, msg) overload used
            // by the dictionary and friend-card loads. Both only defer to BaseCallback here.
            @Override
            public void onResponseStatusError(Call<ResponseBody<MyBussinessDetailCard>> call, ResponseBody<MyBussinessDetailCard> body) {
                super.onResponseStatusError(call, body);
            }

            @Override
            public void onHttpCode(int httpCode) {
                super.onHttpCode(httpCode);
            }
        });
    }

    public void loadHygxDictionary(){
        // The category is fixed by appending the literal HYGX to the getDictionary path.
        // FriendPresenter.searchRelation appends a caller-supplied code to the same path instead.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, RelationApi.class).listSearchRelations(SocialConfig.getInstance().getDictionary+"HYGX")
                .enqueue(new BaseCallback<List<SearchRelashionRes>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<SearchRelashionRes>> response) {
                        ifViewAttached(new ViewAction<SyncMemoView>() {
                            @Override
                            public void run(SyncMemoView view) {
                                // The whole ResponseBody is passed on, not just its data list, so
                                // the view can also read msg.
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
    /**
     * 获取名片信息
     */
    public void loadFriendCard(GetFriendCardReq getFriendCardReq) {
        // Only actType and actFrd are read from the request object; nothing else in it is sent.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, RelationApi.class).getFriend(SocialConfig.getInstance().getFriendCard, getFriendCardReq.getActType(), getFriendCardReq.getActFrd()).enqueue(new BaseCallback<GetFriendRes>() {
            @Override
            public void onSuccess(final ResponseBody<GetFriendRes> response) {
                ifViewAttached(new ViewAction<SyncMemoView>() {
                    @Override
                    public void run(SyncMemoView view) {
                        // As with the dictionary, the full response wrapper reaches the view
                        // rather than only its data.
                        view.showFriendResult(response);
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
            public void onFailure(Call<ResponseBody<GetFriendRes>> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * 更新备注信息
     */
    public void updateRemark(SettingRemark_V1Req settingRemark_v1Req, final List<SyncToMemoModel> listSyn, final int selectPosition) {
        // The reply body is typed Object and never read. Success alone triggers showSyncedMemos
        // with the caller's own listSyn and selectPosition, so the view shows the local list, not
        // data from the server.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, ContactApi.class).updateRemark(SocialConfig.getInstance().setRemake_v1,settingRemark_v1Req).enqueue(new BaseCallback<Object>() {
            @Override
            public void onSuccess(final ResponseBody<Object> body) {
                ifViewAttached(new ViewAction<SyncMemoView>() {
                    @Override
                    public void run(SyncMemoView view) {
                        view.showSyncedMemos(listSyn, selectPosition);
                    }
                });
            }
            @Override
            public void onResponseStatusError(Call<ResponseBody<Object>> call, final ResponseBody<Object> body) {
                super.onResponseStatusError(call, body);
            }

            @Override
            public void onHttpCode(int httpCode) {
                super.onHttpCode(httpCode);
            }
        });
    }

    /**
     * 接收名片
     */
    public void receiveCard(ReceiveCardReq receiveCardReq, final int selectPosition) {
        // Same pattern as updateRemark: a successful reply triggers showCount with the position
        // passed in, and nothing from the body is used.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, ContactApi.class).receiveCard(SocialConfig.getInstance ().reciveCard,receiveCardReq).enqueue(new BaseCallback<Object>() {
            @Override
            public void onSuccess(ResponseBody<Object> body) {
                ifViewAttached(new ViewAction<SyncMemoView>() {
                    @Override
                    public void run(SyncMemoView view) {
                        view.showCount(selectPosition);
                    }
                });
            }
            @Override
            public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                super.onResponseStatusError(call, body);
            }

            @Override
            public void onHttpCode(int httpCode) {
                super.onHttpCode(httpCode);
            }

        });
    }


}
