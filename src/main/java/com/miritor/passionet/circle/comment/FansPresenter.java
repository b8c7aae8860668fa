/*
 * Fetches one page of follower notes from the circle server and passes the result to a
 * FansNoteView. loadFans builds a FansNoteApi service from the CircleConfig singleton's base URL
 * and bearer token, calls the cdFollowers endpoint and enqueues the request. Every callback
 * outcome is routed through ifViewAttached rather than calling the view directly. Success delivers
 * the list, while status errors and transport failures both just show the tab again.
 */
package com.miritor.passionet.circle.comment;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.api.FansNoteApi;
import com.miritor.passionet.circle.view.contract.FansNoteView;
import com.miritor.passionet.circle.response.FansNoteRes;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;

import java.util.List;

import retrofit2.Call;

public class FansPresenter extends BasePresenter<FansNoteView> {

    /**
     * Only tab is read inside the anonymous callbacks, which is why it must be final; page and
     * pageSize go straight into the request and are not used again.
     */
    public void loadFans(final int page, int pageSize, final int tab) {
        // The base URL and bearer token are read from CircleConfig on every call, so a token
        // changed in the config applies to the next load without recreating the presenter.
        ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, FansNoteApi.class)
                .fetchFansNotes(CircleConfig.getInstance().cdFollowers, page, pageSize)
                .enqueue(new BaseCallback<List<FansNoteRes>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<FansNoteRes>> body) {
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<FansNoteView>() {
                            @Override
                            public void run(FansNoteView view) {
                                // body.data is handed over as received, with no null or empty
                                // check, so an empty page reaches the view the same way as a full
                                // one.
                                view.showFansNotes(body.data, tab);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<List<FansNoteRes>>> call, ResponseBody<List<FansNoteRes>> body) {
                        // The base class's status-error handling runs first, then the view is only
                        // told which tab to show; no data is delivered on this path.
                        super.onResponseStatusError(call, body);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<FansNoteView>() {
                            @Override
                            public void run(FansNoteView view) {
                                view.showFansTab(tab);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<FansNoteRes>>> call, Throwable t) {
                        // Transport failures get the same treatment as status errors: base
                        // handling first, then the tab is shown again.
                        super.onFailure(call, t);
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<FansNoteView>() {
                            @Override
                            public void run(FansNoteView view) {
                                view.showFansTab(tab);
                            }
                        });
                    }
                });
    }
}
