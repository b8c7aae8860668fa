/*
 * Feeds a PostListView from three lists, recommended, followed (paged) and extension (paged), and
 * also forwards single posts. Every method builds its Retrofit service per call from
 * CircleConfig's base URL and bearer token, enqueues asynchronously and updates the view through
 * ifViewAttached. The loaders differ in how they deliver data: showPosts, appendPosts or
 * showRecommendPosts. They also differ in what they call on status errors and HTTP codes. A
 * transport failure in any of the three loaders ends in resolveView.
 */
package com.miritor.passionet.circle.comment;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.PostDetailApi;
import com.miritor.passionet.circle.api.PostListApi;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.view.contract.PostListView;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.List;

import retrofit2.Call;

public class PostListPresenter extends BasePresenter<PostListView> {

    /**
     * Takes no page argument: fetchPosts is called with only the getRecommended endpoint, and
     * showPosts receives the whole returned list.
     */
    public void loadRecommended(){
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostListApi.class)
                .fetchPosts(CircleConfig.getInstance().getRecommended).enqueue(new BaseCallback<List<Post>>() {
            @Override
            public void onSuccess(ResponseBody<List<Post>> response) {
                ifViewAttached(new ViewAction<PostListView>() {
                    @Override
                    public void run(PostListView view) {
                        view.showPosts(response.data);
                    }
                });
            }

            // Status errors and non-success HTTP codes both call attachPresenter on the view,
            // while a transport failure calls resolveView instead.
            @Override
            public void onResponseStatusError(int status, String msg) {
                ifViewAttached(new ViewAction<PostListView>() {
                    @Override
                    public void run(PostListView view) {
                        view.attachPresenter();                    }
                });
            }

            @Override
            public void onHttpCode(int httpCode) {
                ifViewAttached(new ViewAction<PostListView>() {
                    @Override
                    public void run(PostListView view) {
                        view.attachPresenter();                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<List<Post>>> call, Throwable t) {
                ifViewAttached(new ViewAction<PostListView>() {
                    @Override
                    public void run(PostListView view) {
                        view.resolveView();
                    }
                });
            }
        });
    }

    /**
     * page is passed to fetchPostsPage with getFollowed, and results go to appendPosts. The view
     * therefore receives pages in the order the asynchronous responses arrive.
     */
    public void loadFollowed(int page){
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostListApi.class)
                .fetchPostsPage(CircleConfig.getInstance().getFollowed, page).enqueue(new BaseCallback<List<Post>>() {
            @Override
            public void onSuccess(ResponseBody<List<Post>> response) {
                ifViewAttached(new ViewAction<PostListView>() {
                    @Override
                    public void run(PostListView view) {
                        view.appendPosts(response.data);
                    }
                });
            }

            // Both status errors and HTTP codes only call showRefreshComplete, and no posts are
            // passed on these paths.
            @Override
            public void onResponseStatusError(int status, String msg) {
                ifViewAttached(new ViewAction<PostListView>() {
                    @Override
                    public void run(PostListView view) {
                        view.showRefreshComplete();
                    }
                });
            }

            @Override
            public void onHttpCode(int httpCode) {
                ifViewAttached(new ViewAction<PostListView>() {
                    @Override
                    public void run(PostListView view) {
                        view.showRefreshComplete();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<List<Post>>> call, Throwable t) {
                ifViewAttached(new ViewAction<PostListView>() {
                    @Override
                    public void run(PostListView view) {
                        view.resolveView();
                    }
                });
            }
        });
    }

    /**
     * page is passed to fetchHotPosts with the getExtension endpoint, and the returned list goes
     * to showRecommendPosts.
     */
    public void loadExtension(int page){
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostListApi.class)
                .fetchHotPosts(CircleConfig.getInstance().getExtension, page).enqueue(new BaseCallback<List<Post>>() {
                @Override
                public void onSuccess(ResponseBody<List<Post>> response) {
                    ifViewAttached(new ViewAction<PostListView>() {
                        @Override
                        public void run(PostListView view) {
                            view.showRecommendPosts(response.data);
                        }
                    });
                }

            // On status errors and HTTP codes this loader calls detachPresenter on the view,
            // unlike the other two loaders.
            @Override
            public void onResponseStatusError(int status, String msg) {
                ifViewAttached(new ViewAction<PostListView>() {
                    @Override
                    public void run(PostListView view) {
                        view.detachPresenter();
                    }
                });
            }

            @Override
            public void onHttpCode(int httpCode) {
                ifViewAttached(new ViewAction<PostListView>() {
                    @Override
                    public void run(PostListView view) {
                        view.detachPresenter();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<List<Post>>> call, Throwable t) {
                ifViewAttached(new ViewAction<PostListView>() {
                    @Override
                    public void run(PostListView view) {
                        view.resolveView();
                    }
                });
            }
        });
    }

    /**
     * Replaces every "{postId}" in postForward with the decimal postId, so postId 7 turns each
     * placeholder into "7". The resulting URL is sent via PostDetailApi.undoLike.
     */
    public void forwardPost(final long postId, final int position){
        String url = CircleConfig.getInstance().postForward.replace("{postId}", String.valueOf(postId));

        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostDetailApi.class)
                .undoLike(url).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(ResponseBody<String> response) {
                ifViewAttached(new ViewAction<PostListView>() {
                    @Override
                    public void run(PostListView view) {
                        // postId and position are final so the anonymous callback can capture
                        // them; position is passed back unchanged.
                        view.onPostLikeChanged(postId, position);
                    }
                });
            }

            // The three failure callbacks are empty, so on any error onPostLikeChanged is not
            // called and the view hears nothing.
            @Override
            public void onResponseStatusError(int status, String msg) {}

            @Override
            public void onHttpCode(int httpCode) {}

            @Override
            public void onFailure(Call<ResponseBody<String>> call, Throwable t) {}
        });
    }
}
