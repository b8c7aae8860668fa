/*
 * Drives post moderation for a PostActionView: it fetches a post for audit, then submits the audit
 * decision. Both methods build a PostAuditApi service from the CircleConfig singleton's base URL
 * and bearer token and enqueue one request. auditPost reports success or a status error through
 * onPostActionResult, but lets the view's isActionAvailable decide whether the base handling runs
 * for HTTP codes and transport failures. submitAuditResult turns the outcome into
 * setActionEnabled, true only on success.
 */
package com.miritor.passionet.circle.comment;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.PostAuditApi;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.bean.Topic;
import com.miritor.passionet.circle.view.contract.PostActionView;
import com.miritor.passionet.circle.request.PostAuditReq;
import com.miritor.passionet.circle.request.PostAuditResultReq;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.List;

import retrofit2.Call;

public class PostAuditPresenter extends BasePresenter<PostActionView> {

    /**
     * postId is wrapped in PostAuditReq and sent as a map to the postAudit endpoint; no view
     * update is made before the reply arrives.
     */
    public void auditPost(int postId) {
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostAuditApi.class)
                .fetchPostDetail(CircleConfig.getInstance().postAudit, new PostAuditReq(postId).toMap())
                .enqueue(new BaseCallback<Post>() {
                    @Override
                    public void onSuccess(final ResponseBody<Post> body) {
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<PostActionView>() {
                            @Override
                            public void run(PostActionView view) {
                                // Success reports true together with the returned post, which is
                                // passed without a null check.
                                view.onPostActionResult(true, body.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String message) {
                        // A status error runs the base handling and then reports false with a null
                        // post, so the view must not use the post when the flag is false.
                        super.onResponseStatusError(code, message);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<PostActionView>() {
                            @Override
                            public void run(PostActionView view) {
                                view.onPostActionResult(false, null);
                            }
                        });
                    }

                    // The default error handling only runs when the view does not take the action itself
                    @Override
                    public void onHttpCode(int code) {
                        // When the view reports the action as available, the HTTP code is consumed
                        // here with no view call at all, so on this path the view gets no
                        // onPostActionResult.
                        if(getViewCallback() == null || !getViewCallback().isActionAvailable()) {
                            super.onHttpCode(code);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<Post>> call, Throwable t) {
                        // Transport failures follow the same rule: base handling only when there
                        // is no view callback or the action is unavailable, and otherwise nothing
                        // happens.
                        if(getViewCallback() == null || !getViewCallback().isActionAvailable()) {
                            super.onFailure(call, t);
                        }
                    }
                });
    }

    /**
     * allow and topics are packed into one request body with the post id; topics is not checked
     * for null or emptiness here.
     */
    public void submitAuditResult(long postId, List<Topic> topics, boolean allow) {
        PostAuditResultReq data = new PostAuditResultReq(postId, allow, topics);
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostAuditApi.class)
                .submitPostAudit(CircleConfig.getInstance().postAuditResult, data)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> body) {
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<PostActionView>() {
                            @Override
                            public void run(PostActionView view) {
                                // Only a successful reply enables the action; each of the three
                                // error paths below disables it.
                                view.setActionEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String message) {
                        // Each error path calls the base handler before it updates the view, so
                        // default error reporting happens first.
                        super.onResponseStatusError(code, message);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<PostActionView>() {
                            @Override
                            public void run(PostActionView view) {
                                view.setActionEnabled(false);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        // Unlike auditPost, HTTP codes here always get the base handling, whatever
                        // the view reports.
                        super.onHttpCode(code);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<PostActionView>() {
                            @Override
                            public void run(PostActionView view) {
                                view.setActionEnabled(false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                        // A transport failure also disables the action after the base handling.
                        super.onFailure(call, t);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<PostActionView>() {
                            @Override
                            public void run(PostActionView view) {
                                view.setActionEnabled(false);
                            }
                        });
                    }
                });
    }
}
