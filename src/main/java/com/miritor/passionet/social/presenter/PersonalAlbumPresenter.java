/*
 * Pages through a user's photo list and deletes single photos, reporting both to a WorkView.
 * loadPersonalPhotos builds one query request, and its callback compares the size of the returned
 * page with the request's pageSize to decide whether more pages exist. Every failure path reports
 * an empty, failed page for the requested page number. deletePhoto sends a one-id delete and
 * reports only success. Each view call goes through ifViewAttached, so replies that arrive after
 * detach are dropped.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.PersonalPhotoApi;
import com.miritor.passionet.social.model.Work;
import com.miritor.passionet.social.request.PersonalPhotoDeleteReq;
import com.miritor.passionet.social.request.PersonalPhotoQueryReq;
import com.miritor.passionet.social.view.contract.WorkView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Presenter that pages through a user's personal photos and deletes single photos.
 */
public class PersonalAlbumPresenter extends SocialBasePresenter<WorkView> {

    /**
     * pageNumber is passed to the request unchanged and echoed back to the view with the result,
     * so the view knows which page a reply belongs to.
     */
    public void loadPersonalPhotos(String userId, int pageNumber) {
        // An empty id, or the logged-in user's own IM account, is sent as null, so the request
        // goes out with no user id. The code relies on the server reading that as the current
        // user.
        if (TextUtils.isEmpty(userId) || userId.equals(loginUserImAccount)) {
            userId = null;
        }
        // The request is final, so every callback reads the same pageNumber and pageSize from it.
        final PersonalPhotoQueryReq req = new PersonalPhotoQueryReq(userId,pageNumber);
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, PersonalPhotoApi.class).listWorks(SocialConfig.getInstance().personalPhotoQuery,req.toMap())
                .enqueue(new BaseCallback<List<Work>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<Work>> body) {
                        // Paging ends when the returned page is shorter than pageSize or data is
                        // null. For example, with pageSize 10, a 7-item reply stops further loads.
                        final boolean hasMore = body.data != null && body.data.size() == req.pageSize;
                        ifViewAttached(new ViewAction<WorkView>() {
                            @Override
                            public void run(@NonNull WorkView view) {
                                // The first argument marks success. data may be null here, and
                                // hasMore is then false.
                                view.showWorks(true,req.pageNumber,body.data,hasMore);
                            }
                        });
                    }

                    // Three failure kinds are overridden: server status error, unexpected HTTP
                    // code and transport failure. All three report the same failed page, so the
                    // view cannot tell them apart.
                    @Override
                    public void onResponseStatusError(int errCode, String msg) {
                        // super runs first in each failure override, so BaseCallback's own
                        // handling still happens before the view is told.
                        super.onResponseStatusError(errCode,msg);
                        ifViewAttached(new ViewAction<WorkView>() {
                            @Override
                            public void run(@NonNull WorkView view) {
                                view.showWorks(false,req.pageNumber,null,false);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int err) {
                        super.onHttpCode(err);
                        ifViewAttached(new ViewAction<WorkView>() {
                            @Override
                            public void run(@NonNull WorkView view) {
                                view.showWorks(false,req.pageNumber,null,false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<Work>>> call, Throwable t) {
                        super.onFailure(call,t);
                        ifViewAttached(new ViewAction<WorkView>() {
                            @Override
                            public void run(@NonNull WorkView view) {
                                view.showWorks(false,req.pageNumber,null,false);
                            }
                        });
                    }
                });
    }

    /**
     * work must carry the id the server knows. It is captured for the success callback, which
     * passes the same id back to the view.
     */
    public void deletePhoto(@NonNull final Work work) {
        // The delete request takes a list of ids; this sends a list holding only the one photo's
        // id.
        List<String> ids = new ArrayList<>();
        ids.add(work.id);
        // The delete sends its request as a body object to the configured personalPhotoDelete
        // path, while the query is sent as a map.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, PersonalPhotoApi.class).deletePersonalPhoto(SocialConfig.getInstance().personalPhotoDelete,new PersonalPhotoDeleteReq(ids))
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> body) {
                        ifViewAttached(new ViewAction<WorkView>() {
                            @Override
                            public void run(@NonNull WorkView view) {
                                // On success the view is called with true and the deleted photo's
                                // id so it can remove that item. Failures use BaseCallback
                                // defaults and never reach the view.
                                view.showWorkError(true,work.id);
                            }
                        });
                    }
                });
    }
}
