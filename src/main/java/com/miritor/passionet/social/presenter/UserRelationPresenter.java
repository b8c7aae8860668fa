/*
 * Loads a user's profile and rank and changes the relationship with them (blacklist, unfriend)
 * through the social REST API, then reports results to an attached UserRankView. Network calls are
 * built the same way each time from SocialConfig's base URL, bearer token and endpoint path, and
 * only success responses are handled here. After a successful change, the local FriendManager
 * cache and the NIM recent-contact list are updated before the view is told. The local cache
 * lookup runs on the shared thread pool and hops back through the handler, which is cleared when
 * the view detaches.
 */
package com.miritor.passionet.social.presenter;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter.ViewAction;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.ThreadPoolManager;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.UserApi;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.request.DeleteFriendReq;
import com.miritor.passionet.social.request.GetUserDetailReq;
import com.miritor.passionet.social.request.SetBlacklistReq;
import com.miritor.passionet.social.response.GetUserRankRes;
import com.miritor.passionet.social.response.SetBlacklistRes;
import com.miritor.passionet.social.view.contract.ActionView;
import com.miritor.passionet.social.view.contract.UserRankView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class UserRelationPresenter extends SocialBasePresenter<UserRankView> {

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that created
     * the presenter; set to null on detach.
     */
    private Handler handler = new Handler();

    @Override
    public void onDetachView() {
        super.onDetachView();
        // Dropping pending posts first means a queued showUserInfo from loadLocalUserInfo cannot
        // reach the view after detach.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Reads cached user info off the calling thread and shows it with the flag false; if nothing
     * is cached, the view is not called at all.
     */
    public void loadLocalUserInfo(@NonNull final String userId){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final UserInfoModel model = FriendManager.getInstance().findUserInfo(userId);
                // Copied into a local so the null check and the post use the same reference, since
                // onDetachView may null the field from another thread.
                final Handler h = handler;
                // Skips both the missing-cache case and the already-detached case.
                if(model!=null && h!= null){
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            UserRelationPresenter.this.ifViewAttached(new ViewAction<UserRankView>() {
                                @Override
                                public void run(@NonNull UserRankView view) {
                                    view.showUserInfo(model,false);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches fresh details and shows them with the flag true, after a cached copy may already
     * have been shown by loadLocalUserInfo.
     */
    public void fetchUserDetail(@NonNull String userId){
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, UserApi.class)
                .getUserInfo(SocialConfig.getInstance().getUserDetail,
                        new GetUserDetailReq(userId).toMap())
                .enqueue(new BaseCallback<UserInfoModel>() {
                    @Override
                    public void onSuccess(final ResponseBody<UserInfoModel> body) {
                        final UserInfoModel userInfo = body.data;
                        //cache user info
                        FriendManager.getInstance().cacheUserInfo(userInfo);
                        UserRelationPresenter.this.ifViewAttached(new ViewAction<UserRankView>() {
                            @Override
                            public void run(@NonNull UserRankView view) {
                                view.showUserInfo(userInfo, true);
                            }
                        });
                    }
                });
    }

    /**
     * Blocks or unblocks a user; block selects both the local cache update and the value passed
     * back to the view.
     */
    public void setBlacklist(@NonNull final String userId, final boolean block){
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, UserApi.class)
                .setBlacklist(SocialConfig.getInstance().setBlacklist,
                        new SetBlacklistReq(userId, block))
                .enqueue(new BaseCallback<SetBlacklistRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<SetBlacklistRes> body) {
                        // Read before branching because the unblock path stores it and the view
                        // receives it in both cases.
                        final int uType = body.data.uType;
                        if(block){
                            // On block the blacklist entry is refreshed for this user and their
                            // one-to-one recent conversation is removed from the NIM list.
                            FriendManager.getInstance().fetchAndCacheBlacklist(userId);
                            NIMClient.getService(MsgService.class)
                                    .deleteRecentContact2(userId, SessionTypeEnum.P2P);
                        }else {
                            // On unblock only the stored relationship type changes; recent
                            // contacts are left as they are.
                            FriendManager.getInstance().updateFriendType(userId, uType);
                        }
                        UserRelationPresenter.this.ifViewAttached(new ViewAction<UserRankView>() {
                            @Override
                            public void run(@NonNull UserRankView view) {
                                // Passes the requested block flag, a fixed 0, the server message
                                // and the returned type and relation.
                                view.showRankResult(block, 0, body.msg,
                                        uType,
                                        body.data.relation);
                            }
                        });
                    }
                });
    }

    /**
     * Removes a friend on the server, then drops them from the local cache and the NIM P2P recent
     * contacts.
     */
    public void deleteFriend(@NonNull final String userId){
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, UserApi.class)
                .deleteFriend(SocialConfig.getInstance().deleteFriend,
                        new DeleteFriendReq(userId))
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(final ResponseBody<String> body) {
                        FriendManager.getInstance().removeFriend(userId);
                        NIMClient.getService(MsgService.class)
                                .deleteRecentContact2(userId, SessionTypeEnum.P2P);
                        UserRelationPresenter.this.ifViewAttached(new ViewAction<UserRankView>() {
                            @Override
                            public void run(@NonNull UserRankView view) {
                                // The server message reaches the view through showError with code
                                // 0, even though this is the success path.
                                view.showError(0, body.msg);
                            }
                        });
                    }
                });
    }

    /**
     * Same server call and local cleanup as deleteFriend, but reports to the given ActionView
     * instead of the attached view; a null callback just skips the notification.
     */
    public void deleteFriendWithCallback(@NonNull final String userId, final ActionView callback){
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, UserApi.class)
                .deleteFriend(SocialConfig.getInstance().deleteFriend,
                        new DeleteFriendReq(userId))
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(final ResponseBody<String> body) {
                        FriendManager.getInstance().removeFriend(userId);
                        NIMClient.getService(MsgService.class)
                                .deleteRecentContact2(userId, SessionTypeEnum.P2P);
                        if(callback != null){
                            // Called directly from the network callback, not through
                            // ifViewAttached, so the caller must cope with it arriving after its
                            // screen is gone.
                            callback.onActionDone();
                        }
                    }
                });
    }

    /**
     * Unlike the other calls, the user id is passed as-is rather than wrapped in a request object;
     * the rank data goes straight to the view with no caching.
     */
    public void fetchUserRank(@NonNull String userId){
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, UserApi.class)
                .getUserRank(SocialConfig.getInstance().getUserRank,
                        userId)
                .enqueue(new BaseCallback<GetUserRankRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<GetUserRankRes> body) {
                        UserRelationPresenter.this.ifViewAttached(new ViewAction<UserRankView>() {
                            @Override
                            public void run(@NonNull UserRankView view) {
                                view.showUserRank(body.data);
                            }
                        });
                    }
                });
    }
}
