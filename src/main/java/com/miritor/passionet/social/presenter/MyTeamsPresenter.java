/*
 * Fetches a team list and checks team membership through UserTeamApi, reporting results to a
 * MyTeamView. Each method reads the base URL, bearer token and endpoint path from the SocialConfig
 * singleton, creates the service, and enqueues an asynchronous call. When the call returns, the
 * callback either updates the view through ifViewAttached or, for checkMember, hands the answer to
 * a callback supplied by the caller. The methods share no fields, so calls can overlap and their
 * results arrive in whatever order the server answers.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.UserTeamApi;
import com.miritor.passionet.social.data.TeamManager;
import com.miritor.passionet.social.request.GetMyTeamsReq;
import com.miritor.passionet.social.request.IsMemberReq;
import com.miritor.passionet.social.response.GetUserTeamsRes;
import com.miritor.passionet.social.response.IsMemberRes;
import com.miritor.passionet.social.view.contract.MyTeamView;
import com.netease.nim.uikit.data.callback.IsMemberCallback;

import java.util.List;

import retrofit2.Call;

public class MyTeamsPresenter extends SocialBasePresenter<MyTeamView> {

    public void loadMyTeams() {
        // The service is requested with the SocialConfig values read at call time, so a changed
        // base URL or bearer applies from the next call. The endpoint path comes from getMyTeams
        // and the query parameters from GetMyTeamsReq.toMap().
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, UserTeamApi.class).getUserTeams(SocialConfig.getInstance().getMyTeams,new GetMyTeamsReq().toMap())
                .enqueue(new BaseCallback<GetUserTeamsRes>() {
                    @Override
                    public void onSuccess(ResponseBody<GetUserTeamsRes> body) {
                        // The list is raw-typed as whatever body.data.teams holds. It is cached in
                        // TeamManager before the view action is queued, so the cache is refreshed
                        // whether or not a view is attached.
                        final List teams = body.data.teams;
                        TeamManager.getInstance().cacheTeams(teams);
                        ifViewAttached(new ViewAction<MyTeamView>() {
                            @Override
                            public void run(@NonNull MyTeamView view) {
                                view.showMyTeams(teams);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int errCode, String msg) {
                        // Each of the three failure paths first runs the base callback's handling
                        // and then reports null to showMyTeams. The view must therefore treat null
                        // as a failed load, which is different from an empty list.
                        super.onResponseStatusError(errCode,msg);
                        ifViewAttached(new ViewAction<MyTeamView>() {
                            @Override
                            public void run(@NonNull MyTeamView view) {
                                view.showMyTeams(null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int err) {
                        super.onHttpCode(err);
                        ifViewAttached(new ViewAction<MyTeamView>() {
                            @Override
                            public void run(@NonNull MyTeamView view) {
                                view.showMyTeams(null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<GetUserTeamsRes>> call, Throwable t) {
                        super.onFailure(call,t);
                        ifViewAttached(new ViewAction<MyTeamView>() {
                            @Override
                            public void run(@NonNull MyTeamView view) {
                                view.showMyTeams(null);
                            }
                        });
                    }
                });
    }

    /**
     * Asks the isMember endpoint about teamId and returns that teamId to the view with the answer,
     * so the view can match the result to its request. Only success is overridden here, so a
     * failed call produces no showTeamAction.
     */
    public void checkMemberStatus(@NonNull final String teamId) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, UserTeamApi.class).checkMember(SocialConfig.getInstance().isMember,new IsMemberReq(teamId).toMap())
                .enqueue(new BaseCallback<IsMemberRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<IsMemberRes> body) {
                        ifViewAttached(new ViewAction<MyTeamView>() {
                            @Override
                            public void run(@NonNull MyTeamView view) {
                                // A flag of 1 maps to true; any other value maps to false.
                                view.showTeamAction(teamId,body.data.flag == 1);
                            }
                        });
                    }
                });
    }

    /**
     * Sends the same request as checkMemberStatus, but the answer goes to the caller's
     * IsMemberCallback instead of the view, so it is delivered even when no view is attached. A
     * null callback makes the call fire-and-forget, and failures never reach the callback.
     */
    public void checkMember(@NonNull final String teamId, final IsMemberCallback callback) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, UserTeamApi.class).checkMember(SocialConfig.getInstance().isMember,new IsMemberReq(teamId).toMap())
                .enqueue(new BaseCallback<IsMemberRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<IsMemberRes> body) {
                        if (callback != null) {
                            callback.isMember(teamId,body.data.flag == 1);
                        }
                    }
                });
    }
}
