/*
 * Edits team settings. The team name and the user's own team nickname are first changed through
 * UiKitClient; only after it reports success is the app server called and the TeamManager cache
 * and the view updated. The team intro goes only to the app server, and the cache and view are
 * updated after the server accepts it. For the name and the nickname the server callbacks are
 * empty, so the view is updated right after the request is queued, and server failures are neither
 * waited for nor reported. Each failure that is reported calls showLoading on the view.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.SettingApi;
import com.miritor.passionet.social.data.TeamManager;
import com.miritor.passionet.social.request.PersonalSettingNickReq;
import com.miritor.passionet.social.request.TeamSettingIntroReq;
import com.miritor.passionet.social.request.TeamSettingNameReq;
import com.miritor.passionet.social.view.contract.TeamEditView;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.include.ModifyTeamNameCallback;
import com.netease.nim.uikit.include.UpdateMyTeamNickCallback;

import retrofit2.Call;

public class TeamSettingPresenter extends SocialBasePresenter<TeamEditView> {

  /**
   * 更新群组名称
   * @param teamId
   * @param text
   */
  public void updateTeamName(@NonNull final String teamId, @NonNull final String text) {
    // The UiKitClient change comes first; if it fails, no server request or cache update happens.
    UiKitClient.getInstance().modifyTeamName(teamId, text, new ModifyTeamNameCallback() {
      @Override
      public void onSuccess() {
        // The server request only goes out after the UiKitClient change succeeds; its overridden
        // callbacks do nothing and do not call super, so the base error handling is skipped too.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
            SocialConfig.getInstance().bearer, SettingApi.class)
            .setTeamName(SocialConfig.getInstance().teamSetting,
                new TeamSettingNameReq(teamId, text))
            .enqueue(new BaseCallback<String>() {

              @Override
              public void onSuccess(ResponseBody<String> body) {
              }

              @Override
              public void onResponseStatusError(int status, String message) {
              }

              @Override
              public void onHttpCode(int httpCode) {
              }

              @Override
              public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
              }
            });
        // 更新本地群名称缓存
        TeamManager.getInstance().updateTeamName(teamId, text);
        // The view shows the new name right after the cache update, without waiting for the server
        // request queued above.
        ifViewAttached(new BasePresenter.ViewAction() {
          @Override
          public void run(Object view) {
            perform((TeamEditView) view);
          }

          public void perform(TeamEditView view) {
            view.showTeamName(text);
          }
        });
      }

      @Override
      public void onFailed() {
        // A failed UiKitClient change only leads to showLoading on an attached view.
        ifViewAttached(new BasePresenter.ViewAction() {
          @Override
          public void run(Object view) {
            perform((TeamEditView) view);
          }

          public void perform(TeamEditView view) {
            view.showLoading();
          }
        });
      }
    });
  }

  /**
   * 更新群描述
   * @param teamId
   * @param text
   */
  public void updateTeamIntro(@NonNull final String teamId, @NonNull final String text) {
    // There is no UiKitClient step here; the server request is the only remote change.
    ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
        SocialConfig.getInstance().bearer, SettingApi.class)
        .setTeamIntro(SocialConfig.getInstance().teamSetting,
            new TeamSettingIntroReq(teamId, text))
        .enqueue(new BaseCallback<String>() {
          @Override
          public void onSuccess(ResponseBody<String> body) {
            // 更新本地群简介缓存
            TeamManager.getInstance().updateTeamIntro(teamId, text);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((TeamEditView) view);
              }

              public void perform(TeamEditView view) {
                // On success, the accepted text is passed to showEditError.
                view.showEditError(text);
              }
            });
          }

          @Override
          public void onResponseStatusError(int status, String message) {
            // Each failure path runs the base handling and then calls showLoading on an attached
            // view.
            super.onResponseStatusError(status, message);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((TeamEditView) view);
              }

              public void perform(TeamEditView view) {
                view.showLoading();
              }
            });
          }

          @Override
          public void onHttpCode(int httpCode) {
            super.onHttpCode(httpCode);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((TeamEditView) view);
              }

              public void perform(TeamEditView view) {
                view.showLoading();
              }
            });
          }

          @Override
          public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
            super.onFailure(call, t);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((TeamEditView) view);
              }

              public void perform(TeamEditView view) {
                view.showLoading();
              }
            });
          }
        });
  }

  /**
   * 修改群内昵称
   * @param teamId
   * @param text
   */
  public void updateMyTeamNick2(@NonNull final String teamId, @NonNull final String text) {
    // As with the team name, UiKitClient is called first, but here the cache is updated before the
    // server request is queued rather than after.
    UiKitClient.getInstance().updateMyTeamNick(teamId, text, new UpdateMyTeamNickCallback() {
      @Override
      public void onSuccess() {
        // updateMemberNick receives only the team id and the new text, with no account argument.
        TeamManager.getInstance().updateMemberNick(teamId, text);
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
            SocialConfig.getInstance().bearer, SettingApi.class)
            .setNickname(SocialConfig.getInstance().personalSetting,
                new PersonalSettingNickReq(teamId, text))
            .enqueue(new BaseCallback<String>() {
              // These callbacks are empty and skip super, so the result of the server request has
              // no effect.
              @Override
              public void onSuccess(ResponseBody<String> body) {
              }

              @Override
              public void onResponseStatusError(int status, String message) {
              }

              @Override
              public void onHttpCode(int httpCode) {
              }

              @Override
              public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
              }
            });
        ifViewAttached(new BasePresenter.ViewAction() {
          @Override
          public void run(Object view) {
            perform((TeamEditView) view);
          }

          public void perform(TeamEditView view) {
            // The view receives the new nickname as soon as the server request is queued.
            view.showUpdatedName(text);
          }
        });
      }

      @Override
      public void onFailed() {
        // A failed UiKitClient update leaves the cache unchanged and only calls showLoading.
        ifViewAttached(new BasePresenter.ViewAction() {
          @Override
          public void run(Object view) {
            perform((TeamEditView) view);
          }

          public void perform(TeamEditView view) {
            view.showLoading();
          }
        });
      }
    });
  }
}
