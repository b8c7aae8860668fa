/*
 * Runs three server calls for the friend list screen, each through a fresh service built from
 * SocialConfig's base URL and bearer token. A list load caches the friends and passes them to the
 * view; each of the three failure kinds runs the base callback first and then reports a failure
 * with null data. Blacklisting and deleting update local friend data and remove the one-to-one
 * recent session before reporting code 0 with the server message. The view is called only while
 * attached, so results that arrive after detach are dropped, but the cache changes still happen.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter.ViewAction;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.FriendApi;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.request.DeleteFriendReq;
import com.miritor.passionet.social.request.GetFriendListReq;
import com.miritor.passionet.social.request.SetBlacklistReq;
import com.miritor.passionet.social.response.SetBlacklistRes;
import com.miritor.passionet.social.view.contract.FriendSelectView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

import retrofit2.Call;

/**
 * Presenter for friend selection and per-friend actions (blacklist, delete). Every failed load is
 * reported as showFriendSelection(false, null).
 */
public class FriendSelectPresenter extends SocialBasePresenter<FriendSelectView> {
    /**
     * Each call asks the server for the whole list. Repeated calls are not merged, so overlapping
     * requests each update the cache and the view when they return.
     */
    public void loadFriendList() {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer,
                FriendApi.class)
                .listFriends(SocialConfig.getInstance().getFriendList,
                        new GetFriendListReq().toMap())
                .enqueue(new BaseCallback<List<FriendInfoModel>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<FriendInfoModel>> response) {
                        // The cache is refreshed on every successful load, ahead of the view
                        // update.
                        FriendManager.getInstance().cacheFriends(response.data);
                        ifViewAttached(new ViewAction<FriendSelectView>() {
                            @Override
                            public void run(@NonNull FriendSelectView view) {
                                // response.data is passed as it is, so an empty list shows as a
                                // successful but empty selection.
                                view.showFriendSelection(true, response.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String msg) {
                        // Each failure override calls super first, so whatever BaseCallback does
                        // for that case still happens before the view is told.
                        super.onResponseStatusError(code, msg);
                        ifViewAttached(new ViewAction<FriendSelectView>() {
                            @Override
                            public void run(@NonNull FriendSelectView view) {
                                // Null rather than an empty list marks failure, so the view must
                                // tell the two apart.
                                view.showFriendSelection(false, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<FriendSelectView>() {
                            @Override
                            public void run(@NonNull FriendSelectView view) {
                                view.showFriendSelection(false, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<FriendInfoModel>>> call, Throwable t) {
                        // Retrofit calls this for network errors and for exceptions while the
                        // response is read, so no data reaches the view.
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<FriendSelectView>() {
                            @Override
                            public void run(@NonNull FriendSelectView view) {
                                view.showFriendSelection(false, null);
                            }
                        });
                    }
                });
    }

    /**
     * Blacklists the user. On success it refreshes the blacklist cache and removes the one-to-one
     * recent contact from the NIM message service before the view is told.
     */
    public void setBlacklist(@NonNull final String userId) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer,
                FriendApi.class)
                .setBlacklist(SocialConfig.getInstance().setBlacklist,
                        new SetBlacklistReq(userId, true))
                .enqueue(new BaseCallback<SetBlacklistRes>() {
                    // Only onSuccess is overridden, so on any failure the view is not called and
                    // only BaseCallback's default handling runs.
                    @Override
                    public void onSuccess(final ResponseBody<SetBlacklistRes> response) {
                        // Runs before the view callback, so the view sees the refreshed local
                        // state.
                        FriendManager.getInstance().fetchAndCacheBlacklist(userId);
                        // Here the user id also serves as the NIM account of the one-to-one
                        // session.
                        NIMClient.getService(MsgService.class).deleteRecentContact2(userId, SessionTypeEnum.P2P);
                        ifViewAttached(new ViewAction<FriendSelectView>() {
                            @Override
                            public void run(@NonNull FriendSelectView view) {
                                // The view gets back the same user id it asked about, so it can
                                // find the row to update.
                                view.showFriendAction(userId, 0, response.msg);
                            }
                        });
                    }
                });
    }

    /**
     * Deletes a friend. On success the friend is removed from the local cache and the recent
     * contact is removed, like setBlacklist.
     */
    public void deleteFriend(@NonNull final String userId) {
        // Same service building as the other calls; the request carries only the user id.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer,
                FriendApi.class)
                .deleteFriend(SocialConfig.getInstance().deleteFriend,
                        new DeleteFriendReq(userId))
                .enqueue(new BaseCallback<String>() {
                    // Like setBlacklist, only success is handled, so a failed delete leaves the
                    // cache and the recent session untouched.
                    @Override
                    public void onSuccess(final ResponseBody<String> response) {
                        // The friend is removed locally by user id only after the server confirms;
                        // the friend list is not reloaded here.
                        FriendManager.getInstance().removeFriend(userId);
                        NIMClient.getService(MsgService.class).deleteRecentContact2(userId, SessionTypeEnum.P2P);
                        ifViewAttached(new ViewAction<FriendSelectView>() {
                            @Override
                            public void run(@NonNull FriendSelectView view) {
                                // Success is reported through showFriendAction with code 0, the
                                // same code setBlacklist passes to showFriendAction.
                                view.showFriendAction(userId, 0, response.msg);
                            }
                        });
                    }
                });
    }
}
