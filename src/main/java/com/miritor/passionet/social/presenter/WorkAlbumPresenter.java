/*
 * Loads a user's work albums page by page and deletes an album entry, reporting results to
 * WorkAlbumView. Loading reports through showWorkAlbums with a success flag: true with the
 * returned list on success, false with null on HTTP-code, status and transport failures. Each
 * failure handler runs BaseCallback's default handling before updating the view. Deletion reports
 * only success, through showAlbumCount with the work id.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.WorkAlbumApi;
import com.miritor.passionet.social.model.WorkAlbum;
import com.miritor.passionet.social.view.contract.WorkAlbumView;

import java.util.List;

import retrofit2.Call;

public class WorkAlbumPresenter extends SocialBasePresenter<WorkAlbumView> {

    /**
     * userId, page and size are passed to the request unchanged; paging is left to the caller.
     */
    public void loadWorkAlbums(long userId, int page, int size){
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, WorkAlbumApi.class).getWorkAlbums(SocialConfig.getInstance().userWorkAlbumList, userId, page, size).enqueue(new BaseCallback<List<WorkAlbum>>() {
            @Override
            public void onHttpCode(int code) {
                // The base handling runs first; the view then gets false and null rather than a
                // partial list.
                super.onHttpCode(code);
                WorkAlbumPresenter.this.ifViewAttached(new ViewAction<WorkAlbumView>() {
                    @Override
                    public void run(@NonNull WorkAlbumView view) {
                        view.showWorkAlbums(false, null);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<List<WorkAlbum>>> call, Throwable t) {
                super.onFailure(call, t);
                WorkAlbumPresenter.this.ifViewAttached(new ViewAction<WorkAlbumView>() {
                    @Override
                    public void run(@NonNull WorkAlbumView view) {
                        view.showWorkAlbums(false, null);
                    }
                });
            }

            @Override
            public void onSuccess(ResponseBody<List<WorkAlbum>> response) {
                WorkAlbumPresenter.this.ifViewAttached(new ViewAction<WorkAlbumView>() {
                    @Override
                    public void run(@NonNull WorkAlbumView view) {
                        // response.data is passed as it arrives and may be null if the body has no
                        // data.
                        view.showWorkAlbums(true, response.data);
                    }
                });
            }

            @Override
            public void onResponseStatusError(int code, String error) {
                super.onResponseStatusError(code, error);
                WorkAlbumPresenter.this.ifViewAttached(new ViewAction<WorkAlbumView>() {
                    @Override
                    public void run(@NonNull WorkAlbumView view) {
                        view.showWorkAlbums(false, null);
                    }
                });
            }
        });
    }

    /**
     * workId is final because the success callback captures it; albumId is only sent in the
     * request. Only onSuccess is overridden, so failures reach BaseCallback's defaults and the
     * view is not notified.
     */
    public void deleteWorkAlbum(final long workId,long albumId){
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),SocialConfig.getInstance().bearer,WorkAlbumApi.class).getWorkAlbumDetail(SocialConfig.getInstance().userWorkAlbumDelete,workId,albumId).enqueue(new BaseCallback<Object>() {
            @Override
            public void onSuccess(ResponseBody<Object> response) {
                WorkAlbumPresenter.this.ifViewAttached(new ViewAction<WorkAlbumView>() {
                    @Override
                    public void run(@NonNull WorkAlbumView view) {
                        // Reports success with the work id, not the album id.
                        view.showAlbumCount(true,workId);

                    }
                });
            }
        });
    }
}
