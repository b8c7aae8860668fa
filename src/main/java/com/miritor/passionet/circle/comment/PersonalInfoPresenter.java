/*
 * Drives a user's personal profile page: it loads their info with paging, follows and unfollows
 * them, and forwards posts shown on the page. Each method builds its Retrofit service per call
 * from CircleConfig's base URL and bearer token. It enqueues an asynchronous request and reports
 * back to the PersonalInfoView through ifViewAttached. follow and unfollow override the
 * two-argument onResponseStatusError of BaseCallback and call super first. The other methods
 * override the (status, msg) form.
 */
package com.miritor.passionet.circle.comment;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.PersonalCircleApi;
import com.miritor.passionet.circle.api.PostDetailApi;
import com.miritor.passionet.circle.view.contract.PersonalInfoView;
import com.miritor.passionet.circle.response.CirclePersonalInfoRes;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import retrofit2.Call;

public class PersonalInfoPresenter extends BasePresenter<PersonalInfoView> {

    /**
     * cdTargetUser and pageNumber are passed as separate arguments to fetchPersonalInfo with the
     * getPersonalInfo endpoint. Both profile and page data come back in one CirclePersonalInfoRes.
     */
    public void loadPersonalInfo(String cdTargetUser, int pageNumber){
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PersonalCircleApi.class)
                .fetchPersonalInfo(CircleConfig.getInstance().getPersonalInfo, cdTargetUser,pageNumber).enqueue(new BaseCallback<CirclePersonalInfoRes>() {
                @Override
                public void onSuccess(ResponseBody<CirclePersonalInfoRes> response) {
                    ifViewAttached(new ViewAction<PersonalInfoView>() {
                        @Override
                        public void run(PersonalInfoView view) {
                            view.showPersonalInfo(response.data);
                        }
                    });
                }

            // Only status errors reach showPersonalInfoError; HTTP-code and transport failures are
            // not overridden in this callback.
            @Override
            public void onResponseStatusError(int status, String msg) {
                ifViewAttached(new ViewAction<PersonalInfoView>() {
                    @Override
                    public void run(PersonalInfoView view) {
                        view.showPersonalInfoError();
                    }
                });
            }
        });
    }

    /**
     * The request path is cdFollowsOther with cdTargetUser appended by string concatenation, so a
     * null cdTargetUser becomes the text "null". The path is sent through resetUnfollowRights.
     */
    public void follow(String cdTargetUser){
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PersonalCircleApi.class)
                .resetUnfollowRights(CircleConfig.getInstance().cdFollowsOther + cdTargetUser).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(ResponseBody<String> response) {
                ifViewAttached(new ViewAction<PersonalInfoView>() {
                    @Override
                    public void run(PersonalInfoView view) {
                        // Success reports true with status 0, while the status-error path below
                        // reports false with the server's status.
                        view.showFollowResult(true, 0);
                    }
                });
            }

            // response is final so the ViewAction can read response.status after
            // super.onResponseStatusError has run.
            @Override
            public void onResponseStatusError(Call<ResponseBody<String>> call, final ResponseBody<String> response) {
                super.onResponseStatusError(call, response);
                ifViewAttached(new ViewAction<PersonalInfoView>() {
                    @Override
                    public void run(PersonalInfoView view) {
                        view.showFollowResult(false, response.status);
                    }
                });
            }
        });
    }

    /**
     * Mirrors follow: cdUnfollow plus cdTargetUser is sent through restoreUnfollowRights. The
     * outcome reaches the view as showFollowState(true) on success or showFollowState(false) on a
     * status error, with no status code passed.
     */
    public void unfollow(String cdTargetUser){
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PersonalCircleApi.class)
                .restoreUnfollowRights(CircleConfig.getInstance().cdUnfollow + cdTargetUser).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(ResponseBody<String> response) {
                ifViewAttached(new ViewAction<PersonalInfoView>() {
                    @Override
                    public void run(PersonalInfoView view) {
                        view.showFollowState(true);
                    }
                });
            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<String>> call, final ResponseBody<String> body) {
                super.onResponseStatusError(call, body);
                ifViewAttached(new ViewAction<PersonalInfoView>() {
                    @Override
                    public void run(PersonalInfoView view) {
                        view.showFollowState(false);
                    }
                });
            }
        });
    }

    /**
     * Replaces every "{postId}" in postForward with the decimal postId and calls
     * PostDetailApi.undoLike. position only travels back to onFollowChanged on success, and all
     * three failure overrides are empty.
     */
    public void forwardPost(final long postId, final int position){
        String url = CircleConfig.getInstance().postForward.replace("{postId}", String.valueOf(postId));

        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PostDetailApi.class)
                .undoLike(url).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(ResponseBody<String> response) {
                ifViewAttached(new ViewAction<PersonalInfoView>() {
                    @Override
                    public void run(PersonalInfoView view) {
                        view.onFollowChanged(postId, position);
                    }
                });
            }

            @Override
            public void onResponseStatusError(int status, String msg) {}

            @Override
            public void onHttpCode(int httpCode) {}

            @Override
            public void onFailure(Call<ResponseBody<String>> call, Throwable t) {}
        });
    }
}
