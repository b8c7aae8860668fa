/*
 * Shows a team's members, without the owner, to a MemberDetailView, and transfers team ownership.
 * The members come first from TeamManager's cache and, when that is empty, from the network.
 * loadCachedMembersExcludingOwner reads the cache on a TaskExecutor thread and posts a message to
 * the handler, which either starts fetchMembersExcludingOwner or hands the result to the view on
 * the handler's thread. The network fetch assigns roles, caches the full list including the owner,
 * then strips the owner before display. The handler is shared between the worker and onDetachView,
 * which clears queued messages and nulls the field.
 */
package com.miritor.passionet.social.presenter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter.ViewAction;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.ChangeOwnerApi;
import com.miritor.passionet.social.data.TeamManager;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.request.ChangeOwnerReq;
import com.miritor.passionet.social.request.GetMembersDetailReq;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.view.contract.MemberDetailView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TeamOwnerPresenter extends SocialBasePresenter<MemberDetailView> {

    /**
     * Message codes for the handler. The first means the cache held no members and a network fetch
     * is needed; the next means msg.obj carries a ready GetMembersDetailRes.
     */
    private static final int MSG_MEMBERS_MISSING = 161;
    private static final int MSG_MEMBERS_READY = 162;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the presenter. handleMessage runs there, which is how work started on the
     * TaskExecutor comes back to that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.logVerbose("msg: what=" + msg.what);
            if (MSG_MEMBERS_MISSING == msg.what) {
                // For this code msg.obj holds the team id string set by the cache path.
                fetchMembersExcludingOwner((String) msg.obj);
            } else if (MSG_MEMBERS_READY == msg.what) {
                ifViewAttached(new ViewAction<MemberDetailView>() {
                    @Override
                    public void run(@NonNull MemberDetailView view) {
                        view.showMembersDetail((GetMembersDetailRes) msg.obj);
                    }
                });
            }
        }
    };

    /**
     * Removing all pending callbacks and messages drops results already queued by a cache read.
     * Nulling the field makes later worker reads skip posting, which is why the worker copies the
     * field into a local before checking it.
     */
    @Override
    public void onDetachView() {
        super.onDetachView();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Cache-first path. The cache lookup runs on the TaskExecutor, and the outcome returns through
     * the handler as one of the two message codes.
     */
    public void loadCachedMembersExcludingOwner(@NonNull final String teamId) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GetMembersDetailRes res = TeamManager.getInstance().getTeamMembersDetail(teamId);
                // A null result, a null list and an empty list all count as missing, and each
                // triggers a network fetch with the same team id.
                if (res == null || res.members == null || res.members.isEmpty()) {
                    // Read once into a local so that a detach on another thread cannot null the
                    // field between the check and obtainMessage.
                    final Handler h = handler;
                    if (h != null) {
                        Message msg = h.obtainMessage(MSG_MEMBERS_MISSING);
                        msg.obj = teamId;
                        msg.sendToTarget();
                    }
                } else {
                    // Removes the first member whose im_act equals the owner's. Breaking straight
                    // after remove ends the for-each before its iterator is used again, which
                    // could otherwise throw ConcurrentModificationException. Cached [A, B, O] with
                    // owner O leaves [A, B].
                    for (TeamMemberModel member : res.members) {
                        if (member.im_act.equals(res.owner.im_act)) {
                            res.members.remove(member);
                            break;
                        }
                    }
                    // owner and admins are cleared so the view receives only the member list, the
                    // same shape the network path delivers.
                    res.owner = null;
                    res.admins = null;
                    final Handler h = handler;
                    if(h != null) {
                        Message msg = h.obtainMessage(MSG_MEMBERS_READY);
                        msg.obj = res;
                        msg.sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Network path: asks the configured getMembersDetail endpoint for the team's details, then
     * rebuilds roles, refreshes the cache and shows the non-owner members.
     */
    public void fetchMembersExcludingOwner(@NonNull final String teamId) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer,
                ChangeOwnerApi.class)
                .getMembersDetail(SocialConfig.getInstance().getMembersDetail,
                        new GetMembersDetailReq(teamId).toMap())
                .enqueue(new BaseCallback<GetMembersDetailRes>() {

                    @Override
                    public void onSuccess(ResponseBody<GetMembersDetailRes> response) {
                        final GetMembersDetailRes data = response.data;
                        TeamMemberModel owner = data.owner;

                        List<TeamMemberModel> admins = data.admins;
                        List<TeamMemberModel> members;

                        // A null member list is replaced by an empty one and stored back on the
                        // response. The owner can then still be added, and the response the view
                        // receives has a list.
                        if (data.members == null) {
                            members = new ArrayList<>();
                            data.members = members;
                        } else {
                            members = data.members;
                        }
                        // Roles set here are 0 for a plain member, 1 when the member's im_act
                        // appears among the admins, and 2 for the owner added below. With members
                        // [A, B], admins [B] and owner O, the list becomes A=0, B=1, O=2.
                        for (TeamMemberModel member : members) {
                            member.role = 0;
                            if (admins != null && !admins.isEmpty()) {
                                for (TeamMemberModel admin : admins) {
                                    if (admin.im_act.equals(member.im_act)) {
                                        member.role = 1;
                                        break;
                                    }
                                }
                            }
                        }
                        owner.role = 2;
                        // The owner is appended so the list handed to the cache holds the whole
                        // team with roles.
                        members.add(owner);

                        TeamManager.getInstance().cacheTeamMembers(teamId, members);
                        // Also stores the response's max_manager value for this team through
                        // TeamManager.
                        TeamManager.getInstance().updateTeamIntField(teamId, data.max_manager);

                        // After caching, the owner is removed again by im_act for display, with
                        // the same break-after-remove rule as the cache path. In the example above
                        // the view then gets [A, B].
                        for (TeamMemberModel member : members) {
                            if (member.im_act.equals(owner.im_act)) {
                                members.remove(member);
                                break;
                            }
                        }
                        data.owner = null;
                        data.admins = null;
                        ifViewAttached(new ViewAction<MemberDetailView>() {
                            @Override
                            public void run(@NonNull MemberDetailView view) {
                                view.showMembersDetail(data);
                            }
                        });
                    }

                    // Status, HTTP and network failures each run BaseCallback's handling and then
                    // call showLoading on the view; nothing is cached on these paths.
                    @Override
                    public void onResponseStatusError(int errorCode, String errorMessage) {
                        super.onResponseStatusError(errorCode, errorMessage);
                        ifViewAttached(new ViewAction<MemberDetailView>() {
                            @Override
                            public void run(@NonNull MemberDetailView view) {
                                view.showLoading();
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<MemberDetailView>() {
                            @Override
                            public void run(@NonNull MemberDetailView view) {
                                view.showLoading();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<GetMembersDetailRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<MemberDetailView>() {
                            @Override
                            public void run(@NonNull MemberDetailView view) {
                                view.showLoading();
                            }
                        });
                    }
                });
    }

    /**
     * Sends the team id and the new owner in a ChangeOwnerReq body to the configured changeOwner
     * path.
     */
    public void changeOwner(@NonNull final String teamId, @NonNull final String newOwner) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer,
                ChangeOwnerApi.class)
                .changeOwner(SocialConfig.getInstance().changeOwner, new ChangeOwnerReq(teamId, newOwner))
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> response) {
                        // On success the cached roles are swapped locally. The logged-in user's
                        // account, from the inherited loginUserImAccount field, drops to 0, and
                        // the new owner becomes 2.
                        TeamManager.getInstance().updateMemberRole(teamId, loginUserImAccount, 0);
                        TeamManager.getInstance().updateMemberRole(teamId, newOwner, 2);
                        ifViewAttached(new ViewAction<MemberDetailView>() {
                            @Override
                            public void run(@NonNull MemberDetailView view) {
                                // The new owner's id is what the view receives as its message.
                                view.showMessage(newOwner);
                            }
                        });
                    }

                    // Status, HTTP and network failures leave the cache untouched and only call
                    // hideLoading after the base handling.
                    @Override
                    public void onResponseStatusError(int errorCode, String errorMessage) {
                        super.onResponseStatusError(errorCode, errorMessage);
                        ifViewAttached(new ViewAction<MemberDetailView>() {
                            @Override
                            public void run(@NonNull MemberDetailView view) {
                                view.hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<MemberDetailView>() {
                            @Override
                            public void run(@NonNull MemberDetailView view) {
                                view.hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<MemberDetailView>() {
                            @Override
                            public void run(@NonNull MemberDetailView view) {
                                view.hideLoading();
                            }
                        });
                    }
                });
    }
}
