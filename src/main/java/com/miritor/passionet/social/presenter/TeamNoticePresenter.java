/*
 * Loads and deletes a team's notice over the network and reports each outcome to a TeamNoticeView.
 * Both methods build a TeamNoticeApi service from the SocialConfig singleton's base URL and bearer
 * value, then enqueue an asynchronous call. Every view update goes through ifViewAttached rather
 * than calling the view directly. Each fetch callback ends in showTeamNotice, whose first argument
 * says whether the lookup completed and whose second carries the notice or null. Deletion reports
 * only success, through showNoticeSwitch.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.TeamNoticeApi;
import com.miritor.passionet.social.request.GetTeamNoticeReq;
import com.miritor.passionet.social.response.GetTeamNoticeRes;
import com.miritor.passionet.social.view.contract.TeamNoticeView;

import retrofit2.Call;

/**
 * 群公告
 */
public class TeamNoticePresenter extends BasePresenter<TeamNoticeView> {

    /**
     * Sends the team id as a request map to the configured teamNotice path. The call is enqueued,
     * so this method returns before any view update happens.
     */
    public void fetchTeamNotice(@NonNull String teamId) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer,
                TeamNoticeApi.class)
                .getTeamNotice(SocialConfig.getInstance().teamNotice,
                        new GetTeamNoticeReq(teamId).toMap())
                .enqueue(new BaseCallback<GetTeamNoticeRes>() {
                    @Override
                    public void onSuccess(ResponseBody<GetTeamNoticeRes> response) {
                        ifViewAttached(new ViewAction<TeamNoticeView>() {
                            @Override
                            public void run(@NonNull TeamNoticeView view) {
                                view.showTeamNotice(true, response.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int errorCode, String errorMessage) {
                        // Status code 1 is treated as a completed lookup with no notice, so the
                        // view gets (true, null) instead of the error report. Any other status
                        // code first runs BaseCallback's own handling and then reports (false,
                        // null).
                        if (errorCode == 1) {
                            ifViewAttached(new ViewAction<TeamNoticeView>() {
                                @Override
                                public void run(@NonNull TeamNoticeView view) {
                                    view.showTeamNotice(true, null);
                                }
                            });
                        } else {
                            super.onResponseStatusError(errorCode, errorMessage);
                            ifViewAttached(new ViewAction<TeamNoticeView>() {
                                @Override
                                public void run(@NonNull TeamNoticeView view) {
                                    view.showTeamNotice(false, null);
                                }
                            });
                        }
                    }

                    // A non-success HTTP code gets the base handling first, then the view is told
                    // the lookup did not complete.
                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<TeamNoticeView>() {
                            @Override
                            public void run(@NonNull TeamNoticeView view) {
                                view.showTeamNotice(false, null);
                            }
                        });
                    }

                    // A network or conversion failure gives the same (false, null) report after
                    // the base handler runs.
                    @Override
                    public void onFailure(Call<ResponseBody<GetTeamNoticeRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<TeamNoticeView>() {
                            @Override
                            public void run(@NonNull TeamNoticeView view) {
                                view.showTeamNotice(false, null);
                            }
                        });
                    }
                });
    }

    /**
     * Deletes one notice by id. Only onSuccess is overridden, so status, HTTP and network errors
     * get BaseCallback's default handling and the view receives no call.
     */
    public void deleteTeamNotice(@NonNull String noticeId) {
        // The configured delete path is a template whose literal {noticeId} placeholder is
        // replaced with the id; a path ending in /{noticeId} with id 42 ends in /42.
        // String.replace substitutes every occurrence.
        String replace = SocialConfig.getInstance().deleteTeamNotice.replace("{noticeId}", noticeId);
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer,
                TeamNoticeApi.class)
                .deleteTeamNotice(replace)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> response) {
                        ifViewAttached(new ViewAction<TeamNoticeView>() {
                            @Override
                            public void run(@NonNull TeamNoticeView view) {
                                // The string body of the response is not read; success alone
                                // switches the view.
                                view.showNoticeSwitch(true);
                            }
                        });
                    }
                });
    }

}
