/*
 * Loads the friend list for a FriendListView, preferring FriendManager's cache and falling back to
 * the server, and creates teams. loadLocalFriends reads the cache in a TaskExecutor task and posts
 * one of two message codes to handler. On its Looper, handleMessage either shows the stored
 * friendList or calls loadFriendsFromServer. The server path caches the fetched list before
 * showing it. createTeam shows the returned team id on success, and showEmpty on status errors,
 * HTTP error codes or failures.
 */
package com.miritor.passionet.social.presenter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter.ViewAction;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.FriendApi;
import com.miritor.passionet.social.api.TeamCreateApi;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.request.CreateTeamsReq;
import com.miritor.passionet.social.request.GetFriendListReq;
import com.miritor.passionet.social.response.CreateTeamRes;
import com.miritor.passionet.social.view.contract.FriendListView;

import java.util.List;

import retrofit2.Call;

public class FriendTeamPresenter extends SocialBasePresenter<FriendListView> {
    /**
     * The two codes only need to differ; handleMessage dispatches on msg.what and ignores any
     * other value.
     */
    private static final int MSG_FRIENDS_LOADED = 0xa1;
    private static final int MSG_LOAD_FRIENDS_FROM_SERVER = 0xa2;

    /**
     * Written by the background task just before MSG_FRIENDS_LOADED is sent, and read in
     * handleMessage when that message arrives.
     */
    private List<FriendInfoModel> friendList;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the presenter. That
     * thread must have a Looper, and both message branches run on it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_FRIENDS_LOADED == msg.what) {
                ifViewAttached(new ViewAction<FriendListView>() {
                    @Override
                    public void run(@NonNull FriendListView view) {
                        view.showFriends(friendList);
                    }
                });
            } else if (MSG_LOAD_FRIENDS_FROM_SERVER == msg.what) {
                // The server request is started from the handler's thread rather than from the
                // executor task that found the cache empty.
                loadFriendsFromServer();
            }
        }
    };

    public void loadLocalFriends() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<FriendInfoModel> friends = FriendManager.getInstance().getCachedFriends();
                // A null or empty cache is treated as missing and triggers a server load instead
                // of showing an empty list.
                if (friends == null || friends.isEmpty()) {
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_LOAD_FRIENDS_FROM_SERVER);
                    }
                } else {
                    if (handler != null) {
                        // The field is set before the message is sent so that handleMessage sees
                        // this list when it runs.
                        friendList = friends;
                        handler.sendEmptyMessage(MSG_FRIENDS_LOADED);
                    }
                }
            }
        });
    }

    private void loadFriendsFromServer() {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer,
                FriendApi.class)
                .listFriends(SocialConfig.getInstance().getFriendList,
                        new GetFriendListReq().toMap())
                .enqueue(new BaseCallback<List<FriendInfoModel>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<FriendInfoModel>> response) {
                        // The response is cached before display so that a later loadLocalFriends
                        // can be served from FriendManager.
                        FriendManager.getInstance().cacheFriends(response.data);
                        ifViewAttached(new ViewAction<FriendListView>() {
                            @Override
                            public void run(@NonNull FriendListView view) {
                                view.showFriends(response.data);
                            }
                        });
                    }
                });
    }

    public void createTeam(CreateTeamsReq params) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer,
                TeamCreateApi.class)
                .createTeam(SocialConfig.getInstance().createTeams,
                        params)
                .enqueue(new BaseCallback<CreateTeamRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<CreateTeamRes> response) {
                        final CreateTeamRes data = response.data;
                        // A successful response with null data updates nothing in the view.
                        if (data != null) {
                            ifViewAttached(new ViewAction<FriendListView>() {
                                @Override
                                public void run(@NonNull FriendListView view) {
                                    view.showMessage(data.getTeamid());
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<CreateTeamRes>> call, ResponseBody<CreateTeamRes> response) {
                        // Each error override calls super first to keep BaseCallback's own
                        // handling, then switches the view to showEmpty.
                        super.onResponseStatusError(call, response);
                        ifViewAttached(new ViewAction<FriendListView>() {
                            @Override
                            public void run(@NonNull FriendListView view) {
                                view.showEmpty();
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<FriendListView>() {
                            @Override
                            public void run(@NonNull FriendListView view) {
                                view.showEmpty();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<CreateTeamRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<FriendListView>() {
                            @Override
                            public void run(@NonNull FriendListView view) {
                                view.showEmpty();
                            }
                        });
                    }
                });
    }
}
