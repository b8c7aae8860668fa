/*
 * Talks to the follows part of the circle server for a FollowsNoteView: it loads pages of followed
 * users' notes and sends follow and unfollow requests for a single user. Each method builds a
 * FollowsNoteApi service from the CircleConfig singleton's base URL and bearer token, enqueues one
 * request and reports back through ifViewAttached. loadFollows works like the follower loader,
 * with data on success and the tab shown again on any error. follow and unfollow both go through
 * markFollowsNotesRead and differ only in the config path put before the user id and in the view
 * calls made for each outcome.
 */
package com.miritor.passionet.circle.comment;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.FollowsNoteApi;
import com.miritor.passionet.circle.view.contract.FollowsNoteView;
import com.miritor.passionet.circle.response.FollowsNoteRes;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.List;

import retrofit2.Call;

public class FollowsPresenter extends BasePresenter<FollowsNoteView> {

    /**
     * tab is final because the callbacks capture it to tell the view which tab the result belongs
     * to; page and pageSize are only used while the request is built.
     */
    public void loadFollows(final int page, int pageSize, final int tab) {
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, FollowsNoteApi.class)
                .fetchFollowsNotes(CircleConfig.getInstance().cdFollows, page, pageSize)
                .enqueue(new BaseCallback<List<FollowsNoteRes>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<FollowsNoteRes>> body) {
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<FollowsNoteView>() {
                            @Override
                            public void run(FollowsNoteView view) {
                                // body.data goes to the view without a null or empty check,
                                // together with the tab the request was made for.
                                view.showFollowsNotes(body.data, tab);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<List<FollowsNoteRes>>> call, ResponseBody<List<FollowsNoteRes>> body) {
                        // Base status handling runs before the view is asked to show the tab, so
                        // any default error reporting from BaseCallback happens first.
                        super.onResponseStatusError(call, body);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<FollowsNoteView>() {
                            @Override
                            public void run(FollowsNoteView view) {
                                view.showFollowsTab(tab);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<FollowsNoteRes>>> call, Throwable t) {
                        // A transport failure ends the same way as a status error, so the view
                        // cannot tell the two apart from this call.
                        super.onFailure(call, t);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<FollowsNoteView>() {
                            @Override
                            public void run(FollowsNoteView view) {
                                view.showFollowsTab(tab);
                            }
                        });
                    }
                });
    }

    /**
     * The request path is cdFollowsOther joined directly to userId, with no separator added, so
     * the config value must already end where the id begins; a null userId becomes the text "null"
     * in the path. position is final because the callbacks capture it, and on success it is passed
     * back to the view to identify the list row.
     */
    public void follow(String userId, final int position) {
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, FollowsNoteApi.class)
                .markFollowsNotesRead(CircleConfig.getInstance().cdFollowsOther + userId)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> body) {
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<FollowsNoteView>() {
                            @Override
                            public void run(FollowsNoteView view) {
                                view.onFollowsUnreadChanged(position);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                        // The base handler runs before the view call, the same order every
                        // callback in this presenter uses.
                        super.onResponseStatusError(call, body);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<FollowsNoteView>() {
                            @Override
                            public void run(FollowsNoteView view) {
                                view.attachPresenter();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<Object>> call, Throwable t) {
                        super.onFailure(call, t);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<FollowsNoteView>() {
                            @Override
                            public void run(FollowsNoteView view) {
                                view.attachPresenter();
                            }
                        });
                    }
                });
    }

    /**
     * Same flow as follow, except that the path is cdUnfollow joined to userId and that success
     * hands position to showFollowsPage.
     */
    public void unfollow(String userId, final int position) {
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, FollowsNoteApi.class)
                .markFollowsNotesRead(CircleConfig.getInstance().cdUnfollow + userId)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(ResponseBody<Object> body) {
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<FollowsNoteView>() {
                            @Override
                            public void run(FollowsNoteView view) {
                                view.showFollowsPage(position);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<Object>> call, ResponseBody<Object> body) {
                        // The base status handling runs first, then the view call for the error
                        // case.
                        super.onResponseStatusError(call, body);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<FollowsNoteView>() {
                            @Override
                            public void run(FollowsNoteView view) {
                                view.detachPresenter();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<Object>> call, Throwable t) {
                        super.onFailure(call, t);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<FollowsNoteView>() {
                            @Override
                            public void run(FollowsNoteView view) {
                                view.detachPresenter();
                            }
                        });
                    }
                });
    }
}
