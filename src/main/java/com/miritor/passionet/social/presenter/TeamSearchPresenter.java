/*
 * Runs paged team searches, by free text or by location, and membership checks through
 * TeamQueryApi, reporting results to a TeamQueryView. Each search builds its request object first
 * and keeps it final, because the callback reads pageNumber and pageSize back from it. From these
 * it tells the view which page arrived and whether another may follow. Success passes true with
 * the page data. Each failure path runs the base handling and then passes false, null data and no
 * further pages, so the view learns which page failed. The calls share no state, so overlapping
 * searches report independently.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.TeamQueryApi;
import com.miritor.passionet.social.model.QueryTeamModel;
import com.miritor.passionet.social.request.GetNearbyTeamsReq;
import com.miritor.passionet.social.request.IsMemberReq;
import com.miritor.passionet.social.request.QueryTeamReq;
import com.miritor.passionet.social.response.IsMemberRes;
import com.miritor.passionet.social.view.contract.TeamQueryView;

import java.util.List;

import retrofit2.Call;

public class TeamSearchPresenter extends SocialBasePresenter<TeamQueryView>{

    /**
     * pageNumber is stored in the request and returned to the view unchanged, so the caller
     * decides which page is being filled.
     */
    public void queryTeams(@NonNull String userQueryInput, int pageNumber) {
        final QueryTeamReq req = new QueryTeamReq(userQueryInput, pageNumber);
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, TeamQueryApi.class).listTeams(SocialConfig.getInstance().queryTeam, req.toMap())
                .enqueue(new BaseCallback<List<QueryTeamModel>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<QueryTeamModel>> body) {
                        // A full page is taken to mean more may follow. With a pageSize of 20, 20
                        // results give hasMore true and 13 give false. A last page of exactly
                        // pageSize also reports true, so paging ends with the next request's empty
                        // or short page. Null data counts as no more.
                        final boolean hasMore = body.data != null && body.data.size() == req.pageSize;
                        ifViewAttached(new ViewAction<TeamQueryView>() {
                            @Override
                            public void run(@NonNull TeamQueryView view) {
                                view.showTeamsPage(true,req.pageNumber,body.data,hasMore);
                            }
                        });
                    }

                    // Status, HTTP and network failures all report false with null data and
                    // hasMore false, while keeping req.pageNumber so the view knows which page did
                    // not load.
                    @Override
                    public void onResponseStatusError(int errCode, String msg) {
                        super.onResponseStatusError(errCode,msg);
                        ifViewAttached(new ViewAction<TeamQueryView>() {
                            @Override
                            public void run(@NonNull TeamQueryView view) {
                                view.showTeamsPage(false,req.pageNumber,null,false);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int err) {
                        super.onHttpCode(err);
                        ifViewAttached(new ViewAction<TeamQueryView>() {
                            @Override
                            public void run(@NonNull TeamQueryView view) {
                                view.showTeamsPage(false,req.pageNumber,null,false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<QueryTeamModel>>> call, Throwable t) {
                        super.onFailure(call,t);
                        ifViewAttached(new ViewAction<TeamQueryView>() {
                            @Override
                            public void run(@NonNull TeamQueryView view) {
                                view.showTeamsPage(false,req.pageNumber,null,false);
                            }
                        });
                    }
                });
    }

    /**
     * Translates the caller's type into the value sent in the request: 0 becomes 2, 1 becomes 0,
     * and every other value, such as 2 or -1, becomes 1.
     */
    public void queryNearbyTeams(final int type, final int pageNumber, final String userQueryInpite, final double latitude, final double longitude) {
        int myType;
        if (type == 0) {
            myType = 2;
        } else if (type == 1) {
            myType = 0;
        } else {
            myType = 1;
        }

        // myType goes only into the request. The callbacks pass the original type to showTeams, so
        // the view gets back the same value it passed in.
        final GetNearbyTeamsReq req = new GetNearbyTeamsReq(myType,userQueryInpite,latitude,longitude,pageNumber);
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, TeamQueryApi.class).listQueriedTeams(SocialConfig.getInstance().getNearbyTeams, req.toMap())
                .enqueue(new BaseCallback<List<QueryTeamModel>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<QueryTeamModel>> body) {
                        // hasMore follows the same full-page rule as queryTeams, comparing against
                        // this request's pageSize.
                        final boolean hasMore = body.data != null && body.data.size() == req.pageSize;
                        ifViewAttached(new ViewAction<TeamQueryView>() {
                            @Override
                            public void run(@NonNull TeamQueryView view) {
                                view.showTeams(true,type,req.pageNumber,body.data,hasMore);
                            }
                        });
                    }

                    // Each failure path keeps both type and req.pageNumber, so the view can tell
                    // which type and page failed, and reports false, null data and hasMore false.
                    @Override
                    public void onResponseStatusError(int errCode, String msg) {
                        super.onResponseStatusError(errCode,msg);
                        ifViewAttached(new ViewAction<TeamQueryView>() {
                            @Override
                            public void run(@NonNull TeamQueryView view) {
                                view.showTeams(false,type,req.pageNumber,null,false);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int err) {
                        super.onHttpCode(err);
                        ifViewAttached(new ViewAction<TeamQueryView>() {
                            @Override
                            public void run(@NonNull TeamQueryView view) {
                                view.showTeams(false,type,req.pageNumber,null,false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<QueryTeamModel>>> call, Throwable t) {
                        super.onFailure(call,t);
                        ifViewAttached(new ViewAction<TeamQueryView>() {
                            @Override
                            public void run(@NonNull TeamQueryView view) {
                                view.showTeams(false,type,req.pageNumber,null,false);
                            }
                        });
                    }
                });
    }

    /**
     * Only success is handled; on failure the view receives no showQueryResult for this teamId.
     */
    public void checkMember(@NonNull final String teamId) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, TeamQueryApi.class).checkMember(SocialConfig.getInstance().isMember,new IsMemberReq(teamId).toMap())
                .enqueue(new BaseCallback<IsMemberRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<IsMemberRes> body) {
                        ifViewAttached(new ViewAction<TeamQueryView>() {
                            @Override
                            public void run(@NonNull TeamQueryView view) {
                                // A flag of 1 means member; any other value means not a member.
                                // Missing data is also reported as not a member.
                                view.showQueryResult(teamId,body.data != null && body.data.flag == 1);
                            }
                        });
                    }
                });
    }
}
