/*
 * Backs a user profile screen with four kinds of work. It shows a user's details from a local
 * cache and from the social server, and changes the relationship by blacklisting or deleting a
 * friend. It loads rank and community data, and it follows, unfollows and forwards posts on the
 * circle server. Social calls use SocialConfig with UserApi, circle calls use CircleConfig with
 * PersonalCircleApi or PostDetailApi, and view results go through ifViewAttached. Successful
 * detail, blacklist and delete calls also update FriendManager, and blacklisting or deleting
 * removes the NIM P2P recent contact. The single Handler field returns cache reads from a
 * TaskExecutor thread and is nulled in onDetachView.
 */
package com.miritor.passionet.mvp.presenter;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.PersonalCircleApi;
import com.miritor.passionet.circle.api.PostDetailApi;
import com.miritor.passionet.circle.response.CirclePersonalInfoRes;
import com.miritor.passionet.commonsdk.base.BasePresenter.ViewAction;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.mvp.view.PersonalInfoView;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.UserApi;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.presenter.SocialBasePresenter;
import com.miritor.passionet.social.request.DeleteFriendReq;
import com.miritor.passionet.social.request.GetUserDetailReq;
import com.miritor.passionet.social.request.SetBlacklistReq;
import com.miritor.passionet.social.response.GetUserRankRes;
import com.miritor.passionet.social.response.SetBlacklistRes;
import com.miritor.passionet.social.view.contract.ActionView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import retrofit2.Call;

/**
 * View updates use the ViewAction type imported from BasePresenter together with the
 * ifViewAttached provided through SocialBasePresenter.
 */
public class UserDetailPresenter extends SocialBasePresenter<PersonalInfoView>{

    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so the
     * presenter must be created on a thread that has one, and posted runnables run there.
     */
    private Handler handler = new Handler();

    @Override
    public void onDetachView() {
        super.onDetachView();
        // Passing null removes every pending callback and message, so queued showUserInfo posts
        // from loadLocalUserInfo are dropped.
        handler.removeCallbacksAndMessages(null);
        // The null is what loadLocalUserInfo checks before posting; reads that check after this
        // point skip the post.
        handler = null;
    }

    public void loadLocalUserInfo(@NonNull final String userId){
        // The cache lookup runs on a TaskExecutor thread, away from the caller's thread; only the
        // view update comes back through the handler.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final UserInfoModel model = FriendManager.getInstance().findUserInfo(userId);
                // A cache miss posts nothing, leaving fetchUserDetail to fill the screen; a null
                // handler means the presenter was detached.
                if(model != null && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ifViewAttached(new ViewAction<PersonalInfoView>() {
                                @Override
                                public void run(PersonalInfoView view) {
                                    // The flag false here and true in fetchUserDetail is the only
                                    // difference between the cached and server display calls.
                                    view.showUserInfo(model, false);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    public void fetchUserDetail(@NonNull String userId){
        // GetUserDetailReq is converted with toMap before being passed to getUserInfo, so the id
        // travels as map entries rather than as a request object.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, UserApi.class)
                .getUserInfo(SocialConfig.getInstance().getUserDetail, new GetUserDetailReq(userId).toMap())
                .enqueue(new BaseCallback<UserInfoModel>() {
                    @Override
                    public void onSuccess(ResponseBody<UserInfoModel> response) {
                        final UserInfoModel userInfo = response.data;
                        // The server copy is stored in FriendManager before the view sees it,
                        // which keeps the cache as fresh as the screen.
                        FriendManager.getInstance().cacheUserInfo(userInfo);
                        ifViewAttached(new ViewAction<PersonalInfoView>() {
                            @Override
                            public void run(PersonalInfoView view) {
                                view.showUserInfo(userInfo, true);
                            }
                        });
                    }
                });
    }

    public void setBlacklist(@NonNull final String userId, final boolean blacklist){
        // The same blacklist flag goes to the server in SetBlacklistReq and is reused in the
        // callback to choose the local update.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, UserApi.class)
                .setBlacklist(SocialConfig.getInstance().setBlacklist, new SetBlacklistReq(userId, blacklist))
                .enqueue(new BaseCallback<SetBlacklistRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<SetBlacklistRes> body) {
                        // uType is read once from the reply and used for both the cache update and
                        // the view.
                        final int uType = body.data.uType;
                        // When the flag is true, the blacklist is refetched into the cache and the
                        // P2P recent contact is deleted from the NIM message service. When it is
                        // false, only the cached friend type is set to the returned uType.
                        if(blacklist){
                            FriendManager.getInstance().fetchAndCacheBlacklist(userId);
                            NIMClient.getService(MsgService.class).deleteRecentContact2(userId,
                                    SessionTypeEnum.P2P);
                        }else{
                            FriendManager.getInstance().updateFriendType(userId, uType);
                        }
                        ifViewAttached(new ViewAction<PersonalInfoView>() {
                            @Override
                            public void run(PersonalInfoView view) {
                                // The second argument is always the constant 0 here; the flag,
                                // server msg, uType and relation come from this call and its
                                // reply.
                                view.showRelation(blacklist, 0, body.msg, uType, body.data.relation);
                            }
                        });
                    }
                });
    }

    public void deleteFriend(@NonNull String userId){
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, UserApi.class)
                .deleteFriend(SocialConfig.getInstance().deleteFriend, new DeleteFriendReq(userId))
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> response) {
                        // Local state changes before the view is told: the friend leaves
                        // FriendManager and the P2P recent contact is deleted.
                        FriendManager.getInstance().removeFriend(userId);
                        NIMClient.getService(MsgService.class).deleteRecentContact2(userId,
                                SessionTypeEnum.P2P);
                        ifViewAttached(new ViewAction<PersonalInfoView>() {
                            @Override
                            public void run(PersonalInfoView view) {
                                // showStatus receives the constant 0 with the server message.
                                view.showStatus(0, response.msg);
                            }
                        });
                    }
                });
    }

    public void deleteFriendWithCallback(@NonNull String userId, final ActionView callback){
        // Sends the same request and does the same local cleanup as deleteFriend. The result goes
        // to the supplied ActionView instead, without passing through ifViewAttached.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, UserApi.class)
                .deleteFriend(SocialConfig.getInstance().deleteFriend, new DeleteFriendReq(userId))
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> response) {
                        FriendManager.getInstance().removeFriend(userId);
                        NIMClient.getService(MsgService.class).deleteRecentContact2(userId,
                                SessionTypeEnum.P2P);
                        // A null callback is allowed; the friend is still removed and the contact
                        // deleted.
                        if(callback != null){
                            callback.onActionDone();
                        }
                    }
                });
    }

    public void fetchUserRank(@NonNull String userId){
        // The userId is passed directly as an argument, and the rank payload reaches the view
        // unchanged.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, UserApi.class)
                .getUserRank(SocialConfig.getInstance().getUserRank, userId)
                .enqueue(new BaseCallback<GetUserRankRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<GetUserRankRes> response) {
                        ifViewAttached(new ViewAction<PersonalInfoView>() {
                            @Override
                            public void run(PersonalInfoView view) {
                                view.showUserRank(response.data);
                            }
                        });
                    }
                });
    }

    /**
     * 获取社区个人信息
     */
    public void fetchPersonalInfo(String userId, int count){
        // userId and count are forwarded unchanged to the getPersonalInfo path on the circle
        // server.
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(),
                CircleConfig.getInstance().bearer, PersonalCircleApi.class)
                .fetchPersonalInfo(CircleConfig.getInstance().getPersonalInfo, userId, count)
                .enqueue(new BaseCallback<CirclePersonalInfoRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<CirclePersonalInfoRes> response) {
                        ifViewAttached(new ViewAction<PersonalInfoView>() {
                            @Override
                            public void run(PersonalInfoView view) {
                                // The whole CirclePersonalInfoRes goes to the view without
                                // inspection.
                                view.showCircleInfo(response.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String message) {
                        ifViewAttached(new ViewAction<PersonalInfoView>() {
                            @Override
                            public void run(PersonalInfoView view) {
                                view.showLoading();
                            }
                        });
                    }
                });
    }

    public void followUser(String taoId){
        // The path is the cdFollowsOther prefix with taoId appended directly, adding no separator,
        // and it is sent through resetUnfollowRights.
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(),
                CircleConfig.getInstance().bearer, PersonalCircleApi.class)
                .resetUnfollowRights(CircleConfig.getInstance().cdFollowsOther + taoId)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> response) {
                        ifViewAttached(new ViewAction<PersonalInfoView>() {
                            @Override
                            public void run(PersonalInfoView view) {
                                // Success reports true with the constant 0 in place of a status
                                // code.
                                view.setFollowState(true, 0);
                            }
                        });
                    }

                    // This overload receives the whole response body, which is what makes the
                    // server status available to the view.
                    @Override
                    public void onResponseStatusError(Call<ResponseBody<String>> call, final ResponseBody<String> response) {
                        // BaseCallback's own error handling runs first, then the view gets false
                        // with the server's status.
                        super.onResponseStatusError(call, response);
                        ifViewAttached(new ViewAction<PersonalInfoView>() {
                            @Override
                            public void run(PersonalInfoView view) {
                                view.setFollowState(false, response.status);
                            }
                        });
                    }
                });
    }

    public void unfollowUser(String taoId){
        // The path is the cdUnfollow prefix plus taoId, sent through restoreUnfollowRights.
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(),
                CircleConfig.getInstance().bearer, PersonalCircleApi.class)
                .restoreUnfollowRights(CircleConfig.getInstance().cdUnfollow + taoId)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> response) {
                        ifViewAttached(new ViewAction<PersonalInfoView>() {
                            @Override
                            public void run(PersonalInfoView view) {
                                // Unlike followUser, this reports a bare boolean through
                                // setFollowing, with no status code.
                                view.setFollowing(true);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<String>> call, ResponseBody<String> response) {
                        // Base error handling runs first, then the view is set to false; the
                        // status in the response is not passed on.
                        super.onResponseStatusError(call, response);
                        ifViewAttached(new ViewAction<PersonalInfoView>() {
                            @Override
                            public void run(PersonalInfoView view) {
                                view.setFollowing(false);
                            }
                        });
                    }
                });
    }

    public void forwardPost(long postId, final int position){
        // String.replace swaps every {postId} placeholder in the postForward template for the id,
        // so postId 42 gives the template text with 42 in its place; the resulting path is sent
        // through undoLike.
        String url = CircleConfig.getInstance().postForward.replace("{postId}", String.valueOf(postId));
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(),
                CircleConfig.getInstance().bearer, PostDetailApi.class)
                .undoLike(url)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> response) {
                        ifViewAttached(new ViewAction<PersonalInfoView>() {
                            @Override
                            public void run(PersonalInfoView view) {
                                // position is the post's row in the caller's list. It is echoed
                                // back unchanged and only reaches the view after a success.
                                view.showCount(postId, position);
                            }
                        });
                    }

                    // 出错时不做处理
                    @Override
                    public void onResponseStatusError(int code, String message) {}

                    // Non-success HTTP codes are ignored as well.
                    @Override
                    public void onHttpCode(int code) {}

                    // Network failures are ignored too; of the hooks overridden here, only
                    // onSuccess ever touches the view.
                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable e) {}
                });
    }
}
