/*
 * Shows a team's plain members, first from the TeamManager cache on a background TaskExecutor
 * thread and, when the cache has no members, from the server, and lets the user promote one member
 * to manager. Worker results come back through a Handler built on the thread that created the
 * presenter, using one message code to start a remote fetch and another to show a cached result.
 * The fetch tags each member with a role: 0 for plain members, 1 for those matching an admin and 2
 * for the owner. It caches all of them and then gives the view only the role-0 entries.
 * onDetachView clears the handler, so worker results that arrive later are not sent.
 */
package com.miritor.passionet.social.presenter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.ManagerApi;
import com.miritor.passionet.social.data.TeamManager;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.request.AddManagerReq;
import com.miritor.passionet.social.request.GetMembersDetailReq;
import com.miritor.passionet.social.response.AddManagerRes;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.view.contract.MembersDetailView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

public class TeamMemberPresenter extends SocialBasePresenter<MembersDetailView> {

  /**
   * Message code that makes the handler call fetchMembers, with the team id carried in obj.
   */
  private static final int MSG_FETCH_REMOTE = 0xa1;
  /**
   * Message code that makes the handler pass the GetMembersDetailRes in obj to the view.
   */
  private static final int MSG_SHOW_DETAIL = 0xa2;

  /**
   * handleMessage runs on the creating thread's looper, so both the remote fetch and the view call
   * start from that thread rather than from the executor thread.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      LogUtil.logVerbose("msg: what=" + msg.what);
      if (MSG_FETCH_REMOTE == msg.what) {
        fetchMembers((String) msg.obj);
      } else if (MSG_SHOW_DETAIL == msg.what) {
        ifViewAttached(new BasePresenter.ViewAction() {
          @Override
          public void run(Object view) {
            perform((MembersDetailView) view);
          }

          public void perform(MembersDetailView view) {
            view.showMembersDetail((GetMembersDetailRes) msg.obj);
          }
        });
      }
    }
  };

  @Override
  public void onDetachView() {
    super.onDetachView();
    // A null token removes every pending callback and message, so a queued fetch or show is
    // dropped; setting the field to null makes workers that read it afterwards skip sending.
    handler.removeCallbacksAndMessages(null);
    handler = null;
  }

  /**
   * 从缓存中加载群成员
   * @param teamId
   */
  public void loadMembersFromCache(@NonNull final String teamId) {
    TaskExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        // The cache read runs on the shared executor, off the calling thread.
        final GetMembersDetailRes data = TeamManager.getInstance().getTeamMembersDetail(teamId);
        // A null result, a null list or an empty list all count as a cache miss, which starts a
        // remote fetch instead of showing anything.
        if (data == null || data.members == null || data.members.isEmpty()) {
          // Reading the field once into a local keeps the null check and the send on the same
          // reference, even if onDetachView clears the field in between.
          Handler h = handler;
          if (h != null) {
            Message msg = h.obtainMessage(MSG_FETCH_REMOTE);
            msg.obj = teamId;
            msg.sendToTarget();
          }
          return;
        }
        // Keeps only role-0 entries; for example, cached roles [2, 1, 0, 0] leave two members.
        Iterator<TeamMemberModel> iterator = data.members.iterator();
        while (iterator.hasNext()) {
          TeamMemberModel model = iterator.next();
          if (model.role != 0)
            iterator.remove();
        }
        // owner和manager重复了
        data.owner = null;
        // With both fields cleared, the view receives only the filtered members list and not the
        // owner or admins separately.
        data.admins = null;

        Handler h = handler;
        if (h != null) {
          Message msg = h.obtainMessage(MSG_SHOW_DETAIL);
          msg.obj = data;
          msg.sendToTarget();
        }
      }
    });
  }

  /**
   * 从服务器获取群成员情况
   * @param teamId
   */
  public void fetchMembers(final String teamId) {
    // A service is built on each call from SocialConfig's base URL and bearer; enqueue returns at
    // once, and the callbacks run when the response arrives.
    ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, ManagerApi.class)
        .getMembersDetail(SocialConfig.getInstance().getMembersDetail,
            new GetMembersDetailReq(teamId).toMap())
        .enqueue(new BaseCallback<GetMembersDetailRes>() {
          @Override
          public void onSuccess(ResponseBody<GetMembersDetailRes> body) {
            GetMembersDetailRes data = body.data;

            TeamMemberModel owner = data.owner;
            final List<TeamMemberModel> admins = data.admins;
            // A null members list is replaced by a new empty list stored back into data, so the
            // owner can still be appended and the same list is what gets shown.
            final List<TeamMemberModel> members = data.members != null? data.members:
                (data.members = new ArrayList<>());

            // Each member is reset to 0 and set to 1 when its im_act equals an admin's; the inner
            // loop stops at the first match. For example, members a, b, c with admins [b] give
            // roles 0, 1, 0.
            for (TeamMemberModel model : members) {
              model.role = 0;
              if (admins == null || admins.isEmpty()) {
                continue;
              }
              for (TeamMemberModel manager : admins) {
                if (manager.im_act.equals(model.im_act)) {
                  model.role = 1;
                  break;
                }
              }
            }
            // The owner is tagged after the loop, so the reset to 0 inside the loop never
            // overwrites role 2.
            owner.role = 2;
            members.add(owner);

            // Caching happens before the filtering below, so the cache is given the owner and
            // managers with their roles.
            TeamManager.getInstance().cacheTeamMembers(teamId, members);
            TeamManager.getInstance().updateTeamIntField(teamId, data.max_manager);

            // Removes entries with role 1 or 2, so the view gets the same kind of list as the
            // cached path produces.
            Iterator<TeamMemberModel> iterator = members.iterator();
            while (iterator.hasNext()) {
              TeamMemberModel model = iterator.next();
              if (model.role != 0)
                iterator.remove();
            }
            // owner和manager重复了
            data.owner = null;
            data.admins = null;

            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((MembersDetailView) view);
              }

              public void perform(MembersDetailView view) {
                view.showMembersDetail(data);
              }
            });

          }

          @Override
          public void onResponseStatusError(int status, String message) {
            // Each failure callback runs the base handling first and then calls showLoading on an
            // attached view.
            super.onResponseStatusError(status, message);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((MembersDetailView) view);
              }

              public void perform(MembersDetailView view) {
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
                perform((MembersDetailView) view);
              }

              public void perform(MembersDetailView view) {
                view.showLoading();
              }
            });
          }

          @Override
          public void onFailure(Call<ResponseBody<GetMembersDetailRes>> call, Throwable t) {
            super.onFailure(call, t);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((MembersDetailView) view);
              }

              public void perform(MembersDetailView view) {
                view.showLoading();
              }
            });
          }
        });
  }

  /**
   * 添加群管理员
   * @param teamId
   * @param account
   */
  public void addManager(@NonNull final String teamId, @NonNull final String account) {
    // The request carries a one-element list holding only the given account.
    ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, ManagerApi.class)
        .addManager(SocialConfig.getInstance().addManager,
            new AddManagerReq(teamId, Collections.singletonList(account)))
        .enqueue(new BaseCallback<AddManagerRes>() {
          @Override
          public void onSuccess(ResponseBody<AddManagerRes> body) {
            // Records role 1 for the account, the value fetchMembers uses for managers.
            TeamManager.getInstance().updateMemberRole(teamId, account, 1);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((MembersDetailView) view);
              }

              public void perform(MembersDetailView view) {
                // The view receives the promoted account.
                view.showMessage(account);
              }
            });
          }

          @Override
          public void onResponseStatusError(int status, String message) {
            // Each failure path runs the base handling and then hides the loading indicator.
            super.onResponseStatusError(status, message);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((MembersDetailView) view);
              }

              public void perform(MembersDetailView view) {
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
                perform((MembersDetailView) view);
              }

              public void perform(MembersDetailView view) {
                view.hideLoading();
              }
            });
          }

          @Override
          public void onFailure(Call<ResponseBody<AddManagerRes>> call, Throwable t) {
            super.onFailure(call, t);
            ifViewAttached(new BasePresenter.ViewAction() {
              @Override
              public void run(Object view) {
                perform((MembersDetailView) view);
              }

              public void perform(MembersDetailView view) {
                view.hideLoading();
              }
            });
          }
        });
  }
}
