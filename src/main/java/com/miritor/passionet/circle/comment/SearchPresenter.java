/*
 * Runs paged keyword searches for posts and forwards single posts, reporting to a PostPageView.
 * Each call builds a service from CircleConfig's base URL and bearer token and enqueues an
 * asynchronous request. Results reach the view through ifViewAttached. forwardPost echoes the
 * given post id and list position back on success.
 */
package com.miritor.passionet.circle.comment;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.PostDetailApi;
import com.miritor.passionet.circle.api.PostSearchApi;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.view.contract.PostPageView;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.List;

import retrofit2.Call;

public class SearchPresenter extends BasePresenter<PostPageView> {

    /**
     * key and page are passed unchanged to searchPosts with the getSearchPostList endpoint, and an
     * empty or null key is not checked here.
     */
    public void search(String key, int page){
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostSearchApi.class)
                .searchPosts(CircleConfig.getInstance().getSearchPostList,key,page).enqueue(new BaseCallback<List<Post>>() {
            @Override
            public void onSuccess(ResponseBody<List<Post>> response) {
                ifViewAttached(new ViewAction<PostPageView>() {
                    @Override
                    public void run(PostPageView view) {
                        view.showPostPage(response.data);
                    }
                });
            }

            // A status error is reported as showPageEnd. HTTP-code and transport failures are not
            // overridden here and go to BaseCallback's own handling.
            @Override
            public void onResponseStatusError(int status, String msg) {
                ifViewAttached(new ViewAction<PostPageView>() {
                    @Override
                    public void run(PostPageView view) {
                        view.showPageEnd();
                    }
                });
            }
        });
    }

    /**
     * Replaces every "{postId}" in postForward with the decimal postId, so 15 becomes "15", and
     * calls PostDetailApi.undoLike. position is used only in the success callback.
     */
    public void forwardPost(final long postId, final int position){
        String url = CircleConfig.getInstance().postForward.replace("{postId}", String.valueOf(postId));

        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostDetailApi.class)
                .undoLike(url).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(ResponseBody<String> response) {
                ifViewAttached(new ViewAction<PostPageView>() {
                    @Override
                    public void run(PostPageView view) {
                        view.onPostStateChanged(postId, position);
                    }
                });
            }

            // All failures are ignored, so onPostStateChanged runs only after a successful
            // response.
            @Override
            public void onResponseStatusError(int status, String msg) {}

            @Override
            public void onHttpCode(int httpCode) {}

            @Override
            public void onFailure(Call<ResponseBody<String>> call, Throwable t) {}
        });
    }
}
