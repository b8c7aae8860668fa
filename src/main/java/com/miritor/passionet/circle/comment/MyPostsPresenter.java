/*
 * Loads pages of the user's own posts into a PostFeedView and forwards single posts. Both methods
 * build a service on each call from the CircleConfig singleton's base URL and bearer token, then
 * enqueue asynchronous requests. Every view update is wrapped in a ViewAction passed to
 * ifViewAttached. loadMyPosts reports each outcome to the view: posts, a status, 0, or
 * attachPresenter. forwardPost reports only success, passing back the post id and list position it
 * was given.
 */
package com.miritor.passionet.circle.comment;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.PostDetailApi;
import com.miritor.passionet.circle.api.RecommendPostApi;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.view.contract.PostFeedView;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.List;

import retrofit2.Call;

public class MyPostsPresenter extends BasePresenter<PostFeedView> {

    /**
     * page goes to fetchRecommendPosts together with the getMyPosts endpoint, so the
     * recommend-post API is reused here with a different URL.
     */
    public void loadMyPosts(int page){
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, RecommendPostApi.class)
                .fetchRecommendPosts(CircleConfig.getInstance().getMyPosts, page).enqueue(new BaseCallback<List<Post>>() {
            @Override
            public void onSuccess(ResponseBody<List<Post>> response) {
                ifViewAttached(new ViewAction<PostFeedView>() {
                    @Override
                    public void run(PostFeedView view) {
                        view.showFeedPosts(response.data);
                    }
                });
            }

            // status is final so the anonymous ViewAction can capture it and hand it to
            // showFeedTab.
            @Override
            public void onResponseStatusError(final int status, String msg) {
                ifViewAttached(new ViewAction<PostFeedView>() {
                    @Override
                    public void run(PostFeedView view) {
                        view.showFeedTab(status);
                    }
                });
            }

            // A non-success HTTP code also goes to showFeedTab, but with a fixed 0 rather than the
            // HTTP code itself.
            @Override
            public void onHttpCode(int httpCode) {
                ifViewAttached(new ViewAction<PostFeedView>() {
                    @Override
                    public void run(PostFeedView view) {
                        view.showFeedTab(0);
                    }
                });
            }

            // A transport failure, where no response arrived at all, calls attachPresenter on the
            // view.
            @Override
            public void onFailure(Call<ResponseBody<List<Post>>> call, Throwable t) {
                ifViewAttached(new ViewAction<PostFeedView>() {
                    @Override
                    public void run(PostFeedView view) {
                        view.attachPresenter();
                    }
                });
            }
        });
    }

    /**
     * Builds the forward URL by replacing every "{postId}" in postForward with the decimal postId,
     * so 42 becomes "42", and sends it through PostDetailApi.undoLike. position is never sent to
     * the server; it is only echoed to onFeedPostChanged on success.
     */
    public void forwardPost(final long postId, final int position){
        String url = CircleConfig.getInstance().postForward.replace("{postId}", String.valueOf(postId));

        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostDetailApi.class)
                .undoLike(url).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(ResponseBody<String> response) {
                ifViewAttached(new ViewAction<PostFeedView>() {
                    @Override
                    public void run(PostFeedView view) {
                        view.onFeedPostChanged(postId, position);
                    }
                });
            }

            // The failure overrides are empty, so a failed forward is not reported and
            // onFeedPostChanged runs only after a successful response.
            @Override
            public void onResponseStatusError(int status, String msg) {}

            @Override
            public void onHttpCode(int httpCode) {}

            @Override
            public void onFailure(Call<ResponseBody<String>> call, Throwable t) {}
        });
    }
}
