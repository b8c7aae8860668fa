/*
 * Talks to team endpoints through the HTTP client configured by SocialConfig and forwards results
 * to the TeamInfoView. Loading details sends the team id as a request map and hands the returned
 * model to the view. Joining runs in two stages: a server-side join request goes first, and only
 * after it succeeds are the same id, reason and join mode passed to the UiKitClient application.
 * If that UiKit step fails, a rollback request carrying the id and join mode is sent to the
 * server. Every view update is wrapped in ifViewAttached rather than calling the view directly.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.JoinApi;
import com.miritor.passionet.social.api.TeamInfoApi;
import com.miritor.passionet.social.model.TeamInfoModel;
import com.miritor.passionet.social.request.GetTeamDetailsReq;
import com.miritor.passionet.social.request.RequestJoinTeamReq;
import com.miritor.passionet.social.request.RequestJoinTeamRollbackReq;
import com.miritor.passionet.social.view.contract.TeamInfoView;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.include.ApplyJoinTeamCallback;

import retrofit2.Call;

public class TeamPresenter extends SocialBasePresenter<TeamInfoView> {

    public void loadTeamDetails(@NonNull final String tid){
        // A service is created on each call, using the base URL and bearer token read from
        // SocialConfig at that moment. Only onSuccess is overridden here, so the other outcomes
        // fall through to BaseCallback's defaults.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamInfoApi.class).getTeamInfo(SocialConfig.getInstance().getTeamDetails, new GetTeamDetailsReq(tid).toMap()).enqueue(new BaseCallback<TeamInfoModel>() {
            @Override
            public void onSuccess(ResponseBody<TeamInfoModel> response) {
                TeamPresenter.this.ifViewAttached(new ViewAction<TeamInfoView>() {
                    @Override
                    public void run(@NonNull TeamInfoView view) {
                        // response.data is handed over as it arrives, with no null check.
                        view.showTeamInfo(response.data);
                    }
                });
            }
        });
    }

    /**
     * joinMode is not part of the first request; it is kept only so a later rollback can send it.
     */
    public void requestJoinTeam(@NonNull final String tid, final String reasonMessage, final int joinMode){
        RequestJoinTeamReq req = new RequestJoinTeamReq(tid);
        // The reason text travels in the join request body as msg, set after the id-only
        // constructor.
        req.msg = reasonMessage;
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, JoinApi.class).requestJoinTeam(SocialConfig.getInstance().joinTeam, req).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(ResponseBody<String> response) {
                // The UiKit application starts only after the server accepts the join, and the
                // view update below is queued right after starting it, not tied to the UiKit
                // callback's outcome.
                applyJoinTeam2(tid, reasonMessage, joinMode);
                ifViewAttached(new ViewAction<TeamInfoView>() {
                    @Override
                    public void run(@NonNull TeamInfoView view) {
                        // Reports status 0 together with the server's message and the team id.
                        view.showInviteResult(0, response.msg, tid);
                    }
                });
            }

            @Override
            public void onResponseStatusError(int code, String error) {
                // The base handling runs before the view is touched.
                super.onResponseStatusError(code, error);
                ifViewAttached(new ViewAction<TeamInfoView>() {
                    @Override
                    public void run(@NonNull TeamInfoView view) {
                    }
                });
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
                ifViewAttached(new ViewAction<TeamInfoView>() {
                    @Override
                    public void run(@NonNull TeamInfoView view) {
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<TeamInfoView>() {
                    @Override
                    public void run(@NonNull TeamInfoView view) {
                    }
                });
            }
        });
    }

    /**
     * tid and joinMode are final because the rollback request built inside onFailed captures them.
     */
    private void applyJoinTeam2(final String tid, String reason, final int joinMode) {
        UiKitClient.getInstance().applyJoinTeam(tid, reason, new ApplyJoinTeamCallback() {
            @Override
            public void onSuccess() {
                ifViewAttached(new ViewAction<TeamInfoView>() {
                    @Override
                    public void run(@NonNull TeamInfoView view) {
                    }
                });
            }

            // An "already in" result is handled apart from onFailed, so it sends no rollback.
            @Override
            public void onFailedByAlreadyIn() {
                ifViewAttached(new ViewAction<TeamInfoView>() {
                    @Override
                    public void run(@NonNull TeamInfoView view) {
                    }
                });
            }

            @Override
            public void onFailed() {
                ifViewAttached(new ViewAction<TeamInfoView>() {
                    @Override
                    public void run(@NonNull TeamInfoView view) {
                    }
                });

                // Sends the same tid and joinMode to the rollback endpoint so the server-side join
                // from requestJoinTeam can be reverted. None of these callbacks call super, so
                // BaseCallback's default handling does not run for this request.
                ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, JoinApi.class).rollbackRequestJoinTeam(SocialConfig.getInstance().joinTeamRollback, new RequestJoinTeamRollbackReq(tid, joinMode)).enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> response) {

                    }

                    @Override
                    public void onResponseStatusError(int code, String error) {

                    }

                    @Override
                    public void onHttpCode(int code) {

                    }

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable t) {

                    }
                });
            }
        });
    }
}
