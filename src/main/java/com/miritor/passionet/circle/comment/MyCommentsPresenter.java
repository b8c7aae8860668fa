/*
 * Fetches one page of the user's own comments and shows it in a MyCommentView. loadMyComments
 * builds a MyCommentApi service from the CircleConfig singleton's base URL and bearer token, calls
 * the cdMyMycomments endpoint with the page number and enqueues it. Success passes the list and
 * tab to the view, while status errors and transport failures run the base handling and then only
 * show the tab again.
 */
package com.miritor.passionet.circle.comment;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.MyCommentApi;
import com.miritor.passionet.circle.view.contract.MyCommentView;
import com.miritor.passionet.circle.response.MyCommentRes;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.List;

import retrofit2.Call;

public class MyCommentsPresenter extends BasePresenter<MyCommentView> {

    /**
     * No page size is sent, only the page number; tab is final because the callbacks capture it,
     * and it is never sent to the server.
     */
    public void loadMyComments(final int page, final int tab) {
        // Config values are read at call time, so the current token is used for each load.
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, MyCommentApi.class)
                .fetchMyComments(CircleConfig.getInstance().cdMyMycomments, page)
                .enqueue(new BaseCallback<List<MyCommentRes>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<MyCommentRes>> body) {
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<MyCommentView>() {
                            @Override
                            public void run(MyCommentView view) {
                                // body.data is passed without a null check, so the view must
                                // handle a missing list.
                                view.showMyComments(body.data, tab);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<List<MyCommentRes>>> call, ResponseBody<List<MyCommentRes>> body) {
                        // Base status handling first, then the tab is shown without data.
                        super.onResponseStatusError(call, body);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<MyCommentView>() {
                            @Override
                            public void run(MyCommentView view) {
                                view.showMyCommentTab(tab);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<MyCommentRes>>> call, Throwable t) {
                        // Transport failures end the same way as status errors.
                        super.onFailure(call, t);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<MyCommentView>() {
                            @Override
                            public void run(MyCommentView view) {
                                view.showMyCommentTab(tab);
                            }
                        });
                    }
                });
    }
}
