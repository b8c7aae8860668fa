/*
 * Manages a team's member list for a kick-out screen and carries out the kick itself.
 * loadCachedMembers looks up cached member detail in TeamManager on a TaskExecutor thread and
 * posts the result to a handler, which either shows it or falls back to fetchMembersFromServer.
 * The server path tags roles, writes the list and max_manager to the cache, and shows the members.
 * kickOutMembers asks the server to remove members, then removes each returned id from the
 * UiKitClient team, and asks the server to roll back any member whose local removal fails. Every
 * path reports to the view only through ifViewAttached.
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
import com.miritor.passionet.social.api.KickOutTeamApi;
import com.miritor.passionet.social.data.TeamManager;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.request.GetMembersDetailReq;
import com.miritor.passionet.social.request.KickOutTeamReq;
import com.miritor.passionet.social.request.KickOutTeamRollbackReq;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.response.KickOutTeamRes;
import com.miritor.passionet.social.view.contract.TeamMembersView;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.include.RemoveMemberCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

/**
 * 踢人功能
 */
public class TeamMembersPresenter extends SocialBasePresenter<TeamMembersView> {

    /**
     * Both codes are private to this presenter's handler. Only the MSG_MEMBERS_MISSING and
     * MSG_MEMBERS_READY branches in handleMessage read them.
     */
    private static final int MSG_MEMBERS_MISSING = 161;
    private static final int MSG_MEMBERS_READY = 162;

    /**
     * The handler moves results from the TaskExecutor worker thread onto the thread that created
     * it. There it either starts a network fetch or hands the cached list to the view. It is
     * created when the presenter is constructed, so it binds to that thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.logVerbose("msg: what=" + msg.what);
            // A cache miss falls back to the server, so a missing or empty cached list always ends
            // in fetchMembersFromServer.
            if (MSG_MEMBERS_MISSING == msg.what) {
                // Here msg.obj is the teamId String set by loadCachedMembers. The fetch starts on
                // the handler thread, and its result comes back through ifViewAttached.
                fetchMembersFromServer((String) msg.obj);
            } else if (MSG_MEMBERS_READY == msg.what) {
                ifViewAttached(new ViewAction<TeamMembersView>() {
                    @Override
                    public void run(@NonNull TeamMembersView view) {
                        // The object shown is the cached response whose owner and admins were
                        // already cleared on the worker thread.
                        view.showMembersDetail((GetMembersDetailRes) msg.obj);
                    }
                });
            }
        }
    };

    /**
     * The order here matters. Queued messages are dropped first and the handler is then nulled.
     * The worker in loadCachedMembers checks for null, so a lookup that finishes after detach
     * posts nothing.
     */
    @Override
    public void onDetachView() {
        super.onDetachView();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * This reads the team's member detail from TeamManager off the calling thread and reports back
     * through the handler. A null result, a null members list or an empty list all count as
     * missing and trigger a server fetch for the same teamId.
     */
    public void loadCachedMembers(@NonNull final String teamId) {
        // Returns at once. Every outcome arrives later through the handler, never as a return
        // value or an exception for the caller.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so the cost of the lookup never falls on the caller's
                // thread.
                GetMembersDetailRes res = TeamManager.getInstance().getTeamMembersDetail(teamId);
                if (res == null || res.members == null || res.members.isEmpty()) {
                    // Null here means the view was detached while the lookup ran. The result is
                    // then discarded without error.
                    Handler h = handler;
                    if (h != null) {
                        Message msg = h.obtainMessage(MSG_MEMBERS_MISSING);
                        // The teamId travels in obj so that the handler can pass it straight to
                        // fetchMembersFromServer.
                        msg.obj = teamId;
                        msg.sendToTarget();
                    }
                } else {
                    // Only the members list is handed on. Owner and admins are cleared so the view
                    // gets the same shape fetchMembersFromServer delivers.
                    res.owner = null;
                    res.admins = null;
                    Handler h = handler;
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
     * This fetches the full member detail, tags each member with a role, and caches the list
     * together with max_manager. Roles are 0 for a plain member, 1 for an admin and 2 for the
     * owner. Owner and admins are then stripped before the view sees the result. Every failure
     * path calls showLoading on the view.
     */
    public void fetchMembersFromServer(@NonNull final String teamId) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer,
                KickOutTeamApi.class)
                .getMembersDetail(SocialConfig.getInstance().getMembersDetail,
                        new GetMembersDetailReq(teamId).toMap())
                .enqueue(new BaseCallback<GetMembersDetailRes>() {

                    @Override
                    public void onSuccess(ResponseBody<GetMembersDetailRes> response) {
                        // Declared final because the ViewAction below captures it. The same object
                        // is tagged, cached, stripped and shown.
                        final GetMembersDetailRes data = response.data;
                        TeamMemberModel owner = data.owner;
                        List<TeamMemberModel> admins = data.admins;
                        List<TeamMemberModel> members;
                        // A null members list is replaced with an empty one and stored back on
                        // data. That way the owner can still be appended, and the view receives
                        // the same list that was cached.
                        if (data.members == null) {
                            members = new ArrayList<>();
                            data.members = members;
                        } else {
                            members = data.members;
                        }
                        for (TeamMemberModel member : members) {
                            // The role is reset to 0 first, so a value left over in the response
                            // cannot survive unless the member is also found in admins.
                            member.role = 0;
                            // With no admins, every member keeps role 0. The null and empty checks
                            // guard only the inner scan.
                            if (admins != null && !admins.isEmpty()) {
                                for (TeamMemberModel admin : admins) {
                                    // Admins are matched to members by im_act, not by object
                                    // identity. For example, members {a, b, c} with admins {b}
                                    // yields roles a=0, b=1, c=0.
                                    if (admin.im_act.equals(member.im_act)) {
                                        member.role = 1;
                                        // Stops at the first matching admin, so a repeated admin
                                        // entry cannot change the outcome.
                                        break;
                                    }
                                }
                            }
                        }
                        // The owner is appended after the role loop, so the loop never overwrites
                        // its role 2. Example: members {a, b} plus owner o gives the list [a, b,
                        // o].
                        owner.role = 2;
                        members.add(owner);

                        // The cached list includes the owner. loadCachedMembers later returns this
                        // list as is, with the owner entry still in it.
                        TeamManager.getInstance().cacheTeamMembers(teamId, members);
                        // Both cache writes happen whether or not a view is attached, so the cache
                        // is refreshed even after detach.
                        TeamManager.getInstance().updateTeamIntField(teamId, data.max_manager);

                        // These are cleared only after caching and role tagging have used them.
                        data.owner = null;
                        data.admins = null;
                        ifViewAttached(new ViewAction<TeamMembersView>() {
                            @Override
                            public void run(@NonNull TeamMembersView view) {
                                view.showMembersDetail(data);
                            }
                        });
                    }

                    // Status errors, bad HTTP codes and transport failures all leave the cache as
                    // it was and only show the loading state.
                    @Override
                    public void onResponseStatusError(int errorCode, String errorMessage) {
                        super.onResponseStatusError(errorCode, errorMessage);
                        ifViewAttached(new ViewAction<TeamMembersView>() {
                            @Override
                            public void run(@NonNull TeamMembersView view) {
                                view.showLoading();
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<TeamMembersView>() {
                            @Override
                            public void run(@NonNull TeamMembersView view) {
                                view.showLoading();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<GetMembersDetailRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<TeamMembersView>() {
                            @Override
                            public void run(@NonNull TeamMembersView view) {
                                view.showLoading();
                            }
                        });
                    }
                });
    }

    /**
     * An empty memberIds list sends no request and produces no view callback. The request carries
     * all ids, and each member id in a successful response goes on to the removal step.
     */
    public void kickOutMembers(@NonNull final String teamId, @NonNull final List<String> memberIds) {
        if (!memberIds.isEmpty()) {
            ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                    SocialConfig.getInstance().bearer,
                    KickOutTeamApi.class)
                    .kickOutTeamMember(SocialConfig.getInstance().kickOutTeam, new KickOutTeamReq(teamId, memberIds))
                    .enqueue(new BaseCallback<KickOutTeamRes>() {
                        // Each id in the reply is processed on its own, and each can produce its
                        // own showMemberNames call, so one kickOutMembers call can give the view
                        // several results.
                        @Override
                        public void onSuccess(ResponseBody<KickOutTeamRes> response) {
                            // A success response with no members is reported to the view as a
                            // failed kick, the same way transport and status errors are.
                            if (response.data.members != null && !response.data.members.isEmpty()) {
                                // Only ids the server returns are removed locally. Ids that were
                                // sent but not returned get no further step and no view callback.
                                for (String memberId : response.data.members) {
                                    // For example, a reply of [m1, m2] starts two removals. If m1
                                    // succeeds and m2 fails locally, the view gets
                                    // showMemberNames(true, [m1]) and, once m2's rollback
                                    // finishes, showMemberNames(false, null).
                                    removeMember2(teamId, memberId);
                                }
                            } else {
                                ifViewAttached(new ViewAction<TeamMembersView>() {
                                    @Override
                                    public void run(@NonNull TeamMembersView view) {
                                        view.showMemberNames(false, null);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onResponseStatusError(int errorCode, String errorMessage) {
                            // A status error on the kick itself means no local removal was
                            // attempted, so no rollback is sent either.
                            super.onResponseStatusError(errorCode, errorMessage);
                            ifViewAttached(new ViewAction<TeamMembersView>() {
                                @Override
                                public void run(@NonNull TeamMembersView view) {
                                    view.showMemberNames(false, null);
                                }
                            });
                        }

                        @Override
                        public void onHttpCode(int code) {
                            super.onHttpCode(code);
                            ifViewAttached(new ViewAction<TeamMembersView>() {
                                @Override
                                public void run(@NonNull TeamMembersView view) {
                                    view.showMemberNames(false, null);
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ResponseBody<KickOutTeamRes>> call, Throwable t) {
                            super.onFailure(call, t);
                            ifViewAttached(new ViewAction<TeamMembersView>() {
                                @Override
                                public void run(@NonNull TeamMembersView view) {
                                    view.showMemberNames(false, null);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * This removes the member from the UiKitClient team. On success, or when the member is already
     * absent, the id is dropped from the TeamManager cache and reported as removed. On any other
     * failure the server-side kick is rolled back, so the server and the client team stay
     * consistent.
     */
    private void removeMember2(final String teamId, final String memberId) {
        // Runs only after the server reported the kick, so a failure here leaves the two sides out
        // of step until the rollback completes.
        UiKitClient.getInstance().removeMember(teamId, memberId, new RemoveMemberCallback() {
            @Override
            public void onSuccess(String s) {
                // A fresh one-element list per id, so each view call names just this member. The
                // same list goes to removeMembers and to the view.
                final List<String> removed = new ArrayList<>();
                removed.add(memberId);
                // The cache is updated before the view is told, and it is updated whether or not a
                // view is attached.
                TeamManager.getInstance().removeMembers(teamId, removed);
                ifViewAttached(new ViewAction<TeamMembersView>() {
                    @Override
                    public void run(@NonNull TeamMembersView view) {
                        view.showMemberNames(true, removed);
                    }
                });
            }

            // A member who already does not exist counts as removed, so it gets the same cache
            // update and view result as onSuccess.
            @Override
            public void onMemberNotExist(String s) {
                final List<String> removed = new ArrayList<>();
                removed.add(memberId);
                TeamManager.getInstance().removeMembers(teamId, removed);
                ifViewAttached(new ViewAction<TeamMembersView>() {
                    @Override
                    public void run(@NonNull TeamMembersView view) {
                        view.showMemberNames(true, removed);
                    }
                });
            }

            @Override
            public void onFailed() {
                // Only this member is rolled back. Other ids from the same kick keep their result.
                rollbackKickOut(teamId, memberId);
            }
        });
    }

    /**
     * Whatever the rollback outcome, the view is told the kick failed. A successful rollback only
     * restores server state.
     */
    private void rollbackKickOut(final String teamId, final String memberId) {
        // The request body carries a one-element list built with Collections.singletonList, which
        // cannot be modified after creation.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer,
                KickOutTeamApi.class)
                .rollbackKickOut(SocialConfig.getInstance().kickOutTeamRollback, new KickOutTeamRollbackReq(teamId, Collections.singletonList(memberId)))
                .enqueue(new BaseCallback<String>() {
                    // All four callbacks send the same false result, so the view cannot tell
                    // whether the server state was restored.
                    @Override
                    public void onSuccess(ResponseBody<String> response) {
                        ifViewAttached(new ViewAction<TeamMembersView>() {
                            @Override
                            public void run(@NonNull TeamMembersView view) {
                                view.showMemberNames(false, null);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int errorCode, String errorMessage) {
                        super.onResponseStatusError(errorCode, errorMessage);
                        ifViewAttached(new ViewAction<TeamMembersView>() {
                            @Override
                            public void run(@NonNull TeamMembersView view) {
                                view.showMemberNames(false, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<TeamMembersView>() {
                            @Override
                            public void run(@NonNull TeamMembersView view) {
                                view.showMemberNames(false, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<TeamMembersView>() {
                            @Override
                            public void run(@NonNull TeamMembersView view) {
                                view.showMemberNames(false, null);
                            }
                        });
                    }
                });
    }


}
