/*
 * Loads a team's photo album page by page and deletes single photos through TeamPhotoApi,
 * reporting each outcome to an attached GroupPhotoView. Paging passes the id of the last photo
 * already loaded, and 0 marks the first page, which the view is told to treat as a refresh.
 * Deletion reports success or failure together with the photo object it was given, so the view
 * knows which item the result concerns. On load failures the view only hides its loading
 * indicator.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.TeamPhotoApi;
import com.miritor.passionet.social.model.GroupPhoto;
import com.miritor.passionet.social.request.TeamPhotoDeleteReq;
import com.miritor.passionet.social.request.TeamPhotoQueryReq;
import com.miritor.passionet.social.view.contract.GroupPhotoView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TeamPhotoPresenter extends SocialBasePresenter<GroupPhotoView> {

  /**
   * 加载群相册照片
   * @param teamId 群id
   * @param maxId 最后一条id, 第一次传0
   */
  public void loadTeamPhotos(@NonNull String teamId, final long maxId) {
    // maxId 0 means a first load, so refresh is true; any other id, such as 1234, asks for the
    // page after that photo.
    final boolean refresh = maxId == 0;
    // A service is built on each call and the query is sent as a parameter map; the callbacks run
    // when the response arrives.
    ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
        SocialConfig.getInstance().bearer, TeamPhotoApi.class)
        .getTeamPhotos(SocialConfig.getInstance().teamPhotoQuery,
            new TeamPhotoQueryReq(teamId, maxId).toMap())
        .enqueue(new BaseCallback<List<GroupPhoto>>() {
          @Override
          public void onSuccess(final ResponseBody<List<GroupPhoto>> body) {
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((GroupPhotoView) view);
              }

              public void perform(GroupPhotoView view) {
                // 如果返回结果为空(data 为null 或 data.size为0)则认为是没有更多内容
                boolean hasMore = body.data != null && !body.data.isEmpty();
                // hasMore is false only for a null or empty page, so a short but non-empty page
                // still reports more, and the view may receive a null list.
                view.showGroupPhotos(hasMore, refresh, body.data);
              }
            });
          }

          @Override
          public void onResponseStatusError(int status, String message) {
            // The status-error, HTTP-code and transport-failure paths each run the base handling
            // and then hide loading without showing photos, so the same maxId can be requested
            // again.
            super.onResponseStatusError(status, message);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((GroupPhotoView) view);
              }

              public void perform(GroupPhotoView view) {
                view.hideLoading();
              }
            });
          }

          @Override
          public void onHttpCode(int httpCode) {
            super.onHttpCode(httpCode);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((GroupPhotoView) view);
              }

              public void perform(GroupPhotoView view) {
                view.hideLoading();
              }
            });
          }

          @Override
          public void onFailure(Call<ResponseBody<List<GroupPhoto>>> call, Throwable t) {
            super.onFailure(call, t);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((GroupPhotoView) view);
              }

              public void perform(GroupPhotoView view) {
                view.hideLoading();
              }
            });
          }
        });
  }

  /**
   * 删除群相册照片
   * @param teamId
   * @param photo
   */
  public void deletePhoto(@NonNull String teamId, @NonNull final GroupPhoto photo) {
    // The delete request takes a list of ids; here it holds exactly one, the given photo's id.
    List<String> photos = new ArrayList<>();
    photos.add(photo.id);
    ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
        SocialConfig.getInstance().bearer, TeamPhotoApi.class)
        .deleteTeamPhoto(SocialConfig.getInstance().teamPhotoDelete,
            new TeamPhotoDeleteReq(teamId, photos)
        ).enqueue(new BaseCallback<String>() {
          @Override
          public void onSuccess(ResponseBody<String> body) {
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((GroupPhotoView) view);
              }

              public void perform(GroupPhotoView view) {
                // true tells the view the deletion succeeded, and it gets the same photo object
                // the caller passed in.
                view.showGroupPhoto(true, photo);
              }
            });
          }

          @Override
          public void onResponseStatusError(int status, String message) {
            // Every failure path reports false with the same photo after the base handling.
            super.onResponseStatusError(status, message);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((GroupPhotoView) view);
              }

              public void perform(GroupPhotoView view) {
                view.showGroupPhoto(false, photo);
              }
            });
          }

          @Override
          public void onHttpCode(int httpCode) {
            super.onHttpCode(httpCode);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((GroupPhotoView) view);
              }

              public void perform(GroupPhotoView view) {
                view.showGroupPhoto(false, photo);
              }
            });
          }

          @Override
          public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
            super.onFailure(call, t);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((GroupPhotoView) view);
              }

              public void perform(GroupPhotoView view) {
                view.showGroupPhoto(false, photo);
              }
            });
          }
        });
  }
}
