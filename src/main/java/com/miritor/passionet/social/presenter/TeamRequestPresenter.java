/*
 * Sends the user's answers to friend and team-join requests and reports back to a
 * NotificationView. acceptFriendRequest and rollbackJoinTeam use BaseCallback subclasses, with
 * separate overrides for success, status error, HTTP error and failure. acceptTeamRequest instead
 * uses a plain Retrofit Callback and reads the status field itself. Values the view needs later,
 * such as actDst, teamId and the notification, are captured as final locals before the call is
 * enqueued, because the callbacks run after the method has returned. rollbackJoinTeam reports
 * nothing to the view.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;
import android.util.Log;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.AcceptFriendApi;
import com.miritor.passionet.social.api.TeamJoinApi;
import com.miritor.passionet.social.request.AcceptFriendReq;
import com.miritor.passionet.social.request.AcceptTeamReq;
import com.miritor.passionet.social.request.CheckJoinTeamRollBackReq;
import com.miritor.passionet.social.view.contract.NotificationView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamRequestPresenter extends SocialBasePresenter<NotificationView> {

    public void acceptFriendRequest(AcceptFriendReq req, final NotificationModel notification) {
        // actDst is read before the call so that the anonymous callback can capture it. The
        // request object itself is passed to acceptFriend, not a toMap() form as in the query
        // presenters.
        final String actDst = req.getActDst();
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, AcceptFriendApi.class).acceptFriend(SocialConfig.getInstance().ackFriendRequest,req)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> body) {
                        ifViewAttached(new ViewAction<NotificationView>() {
                            @Override
                            public void run(@NonNull NotificationView view) {
                                view.showNotificationTo(actDst, notification);
                            }
                        });
                    }

                    // A status error is shown the same way as success, by passing actDst and the
                    // notification to showNotificationTo. Unlike the other presenters, this
                    // override does not call the base handler.
                    @Override
                    public void onResponseStatusError(int errCode, String msg) {
                        ifViewAttached(new ViewAction<NotificationView>() {
                            @Override
                            public void run(@NonNull NotificationView view) {
                                view.showNotificationTo(actDst, notification);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int err) {
                        ifViewAttached(new ViewAction<NotificationView>() {
                            @Override
                            public void run(@NonNull NotificationView view) {
                                view.showLoading();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<Object>> call, Throwable t) {
                        ifViewAttached(new ViewAction<NotificationView>() {
                            @Override
                            public void run(@NonNull NotificationView view) {
                                view.showLoading();
                            }
                        });
                    }

                    // Overrides the base hook to return true for this call only; the other
                    // callbacks in this class leave it unoverridden.
                    @Override
                    public boolean needToastCoinDelay() {
                        return true;
                    }

                });
    }

    /**
     * teamId is read from the request for the view. position is used only in the status 3103
     * branch, where it is passed to showNotificationWithCount.
     */
    public void acceptTeamRequest(AcceptTeamReq req, final NotificationModel notification, final int position) {
        final String actDst = req.getActDst();
        final String teamId = req.getTeamid();
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, TeamJoinApi.class).acceptTeam(SocialConfig.getInstance().checkJoin,req)
                .enqueue(new Callback<ResponseBody<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseBody<Object>> call, Response<ResponseBody<Object>> response) {
                        // Retrofit gives a null body for non-2xx responses and for empty bodies,
                        // and in that case nothing is reported to the view. A network failure
                        // reaches onFailure, which also reports nothing.
                        ResponseBody<Object> body = response.body();
                        if (body != null) {
                            int status = body.status;
                            String message = body.msg;
                            // Routing by status: 0 leads to showNotificationWithTitle, 3103 to
                            // showNotificationWithCount with the position, and any other value to
                            // showNotification with only the notification. For example, a status
                            // of 5 takes that last branch.
                            if (status == 0) {
                                ifViewAttached(new ViewAction<NotificationView>() {
                                    @Override
                                    public void run(@NonNull NotificationView view) {
                                        view.showNotificationWithTitle(actDst, teamId, notification);
                                    }
                                });
                            } else if (status == 3103) {
                                ifViewAttached(new ViewAction<NotificationView>() {
                                    @Override
                                    public void run(@NonNull NotificationView view) {
                                        view.showNotificationWithCount(actDst, teamId, notification, position);
                                    }
                                });
                            } else {
                                ifViewAttached(new ViewAction<NotificationView>() {
                                    @Override
                                    public void run(@NonNull NotificationView view) {
                                        view.showNotification(notification);
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody<Object>> call, Throwable t) {

                    }
                });
    }

    /**
     * Posts a rollback for a join check, with the path taken from SocialConfig.checkJoinRollback.
     * The only outcome acted on is success, which is written to the debug log. Status, HTTP and
     * network failures are absorbed here without calling the base handlers and without touching
     * the view.
     */
    public void rollbackJoinTeam(CheckJoinTeamRollBackReq req) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, TeamJoinApi.class).rollbackCheckJoinTeam(SocialConfig.getInstance().checkJoinRollback,req)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> body) {
                        Log.d("JoinTeamRollback","onSuccess");
                    }

                    @Override
                    public void onResponseStatusError(int errCode, String msg) {

                    }

                    @Override
                    public void onHttpCode(int err) {

                    }

                    @Override
                    public void onFailure(Call<ResponseBody<Object>> call, Throwable t) {

                    }
                });
    }

}
