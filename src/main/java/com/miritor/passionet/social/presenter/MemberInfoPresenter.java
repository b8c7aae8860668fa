/*
 * Loads a team's member detail for a MemberInfoView and removes a team's manager. loadMembers
 * reads the TeamManager cache on a TaskExecutor worker, then hands off to the handler: an empty
 * cache leads to a network fetch, and a filled one is shown directly. The fetch assigns roles,
 * caches the full list with the owner appended, stores max_manager, and shows the detail with
 * owner and members stripped. The handler field is shared between the worker and the thread that
 * owns it. onDetachView clears both the handler's queue and the field, so any later results are
 * dropped.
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
import com.miritor.passionet.social.api.RemoveManagerApi;
import com.miritor.passionet.social.data.TeamManager;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.request.GetMembersDetailReq;
import com.miritor.passionet.social.request.RemoveManagerReq;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.response.RemoveManagerRes;
import com.miritor.passionet.social.view.contract.MemberInfoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter for the member info screen: serves team member detail from the cache when it can,
 * otherwise fetches it, and handles removing a manager.
 */
public class MemberInfoPresenter extends SocialBasePresenter<MemberInfoView> {

    /**
     * Message codes for the handler below. They only need to differ from each other, since this
     * private handler receives messages posted from this class alone.
     */
    private static final int MSG_LOAD_MEMBERS = 161;
    private static final int MSG_SHOW_MEMBERS = 162;

    /**
     * Loading is started and results are shown on this handler's thread, so the network call and
     * view updates begin there and not on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message code is logged before dispatch, including codes that neither branch
            // handles.
            LogUtil.logVerbose("msg: what=" + msg.what);

            // Both branches run on the handler's thread. A what value that matches neither branch
            // is logged and otherwise ignored.
            if (MSG_LOAD_MEMBERS == msg.what) {
                // The message carries the team id as its obj; it is posted only when the cache has
                // no members.
                fetchMembersDetail((String) msg.obj);
            } else if (MSG_SHOW_MEMBERS == msg.what) {
                // The cached detail reaches the view only if one is still attached; otherwise the
                // message's payload is dropped.
                ifViewAttached(new ViewAction<MemberInfoView>() {
                    @Override
                    public void run(@NonNull MemberInfoView view) {
                        view.showMembersDetail((GetMembersDetailRes) msg.obj);
                    }
                });
            }
        }
    };

    @Override
    public void onDetachView() {
        super.onDetachView();
        // super runs first, then every queued LOAD or SHOW message is removed, so a cache read
        // that finished before detach cannot fetch or update the view afterwards.
        handler.removeCallbacksAndMessages(null);
        // The worker checks this field, so a cache read still running on TaskExecutor sees null
        // and posts nothing.
        handler = null;
    }

    /**
     * Reads the cache on a worker thread, then either requests a fetch or posts the cached detail
     * to be shown.
     */
    public void loadMembers(@NonNull final String teamId) {
        // The cache lookup runs off the handler's thread. The Runnable touches only teamId, the
        // cached object and the handler field, and all view work is posted back through the
        // handler.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A null result, a null member list and an empty list all count as a miss and lead
                // to a fetch.
                GetMembersDetailRes teamMembersDetail = TeamManager.getInstance().getTeamMembersDetail(teamId);
                if (teamMembersDetail == null || teamMembersDetail.members == null || teamMembersDetail.members.isEmpty()) {
                    // The field is copied into a local once, because onDetachView may null it on
                    // another thread between the check and the send. The copy keeps the check and
                    // the use on the same object.
                    Handler h = handler;
                    if (h != null) {
                        // obtainMessage binds the message to h, so sendToTarget queues it on that
                        // handler's thread.
                        Message message = h.obtainMessage(MSG_LOAD_MEMBERS);
                        message.obj = teamId;
                        message.sendToTarget();
                    }

                } else {
                    // The owner and member list are cleared before the detail is shown, so the
                    // view gets only the remaining fields, such as admins. If getTeamMembersDetail
                    // returns the cached object itself, this also clears the cache.
                    teamMembersDetail.owner = null;
                    teamMembersDetail.members = null;
                    Handler h = handler;
                    if (h != null) {
                        Message message = h.obtainMessage(MSG_SHOW_MEMBERS);
                        // The trimmed detail travels in obj and is cast back to
                        // GetMembersDetailRes in handleMessage.
                        message.obj = teamMembersDetail;
                        message.sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Reached only from the handler's LOAD message. Failures are left to BaseCallback's default
     * handling, so the view is not told when the fetch fails.
     */
    private void fetchMembersDetail(final String teamId) {
        // The service is built from SocialConfig's base URL, bearer token and RemoveManagerApi,
        // the same as in removeManager. The request is sent as a map to the configured
        // getMembersDetail path.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, RemoveManagerApi.class)
                .getMembersDetail(SocialConfig.getInstance().getMembersDetail, new GetMembersDetailReq(teamId).toMap()).enqueue(new BaseCallback<GetMembersDetailRes>() {
            @Override
            public void onSuccess(final ResponseBody<GetMembersDetailRes> body) {
                GetMembersDetailRes teamMembersDetail = body.data;
                TeamMemberModel owner = teamMembersDetail.owner;
                List<TeamMemberModel> admins = teamMembersDetail.admins;
                List<TeamMemberModel> members = teamMembersDetail.members;
                // A missing member list is replaced by a new list stored back on the response, so
                // the owner can still be appended and cached.
                if (members == null) {
                    members = teamMembersDetail.members = new ArrayList<>();
                }
                // Same role rule as the invite screen: 0 for members, 1 for admins matched by
                // im_act, 2 for the owner, who is appended to the cached list.
                for (TeamMemberModel member : members) {
                    member.role = 0;
                    if (admins != null && !admins.isEmpty()) {
                        for (TeamMemberModel admin : admins) {
                            // Matching compares im_act values, with the admin's im_act as the
                            // receiver. Example: members A, B and C with admins [B] get roles 0, 1
                            // and 0, and the owner then follows as a fourth entry with role 2.
                            if (admin.im_act.equals(member.im_act)) {
                                member.role = 1;
                                break;
                            }
                        }
                    }
                }
                // The owner is taken from the response and appended last, after the loop, so it is
                // never compared against the admin list.
                owner.role = 2;
                members.add(owner);

                // The list cached here is the same list object that the response holds before its
                // members reference is cleared below.
                TeamManager.getInstance().cacheTeamMembers(teamId, members);
                // The reply's max_manager value is stored for this team through
                // updateTeamIntField.
                TeamManager.getInstance().updateTeamIntField(teamId, body.data.max_manager);

                // Cleared only after caching, so the cache keeps the full list while the view
                // receives the detail without owner and members, matching the cached path.
                body.data.owner = null;
                body.data.members = null;
                ifViewAttached(new ViewAction<MemberInfoView>() {
                    @Override
                    public void run(@NonNull MemberInfoView view) {
                        view.showMembersDetail(body.data);
                    }
                });
            }
        });
    }

    /**
     * Sends a single-account list to the remove-manager endpoint. Failures use BaseCallback
     * defaults, so neither the cache nor the view changes.
     */
    public void removeManager(@NonNull final String teamId, @NonNull final String imAct) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, RemoveManagerApi.class)
                .removeManager(SocialConfig.getInstance().removeManager, new RemoveManagerReq(teamId, Collections.singletonList(imAct))).enqueue(new BaseCallback<RemoveManagerRes>() {
            @Override
            public void onSuccess(ResponseBody<RemoveManagerRes> body) {
                // Role 0 marks an ordinary member, so the cached entry is downgraded only after
                // the server accepts the change.
                TeamManager.getInstance().updateMemberRole(teamId, imAct, 0);
                // The view receives the account that was demoted, not a message from the server.
                ifViewAttached(new ViewAction<MemberInfoView>() {
                    @Override
                    public void run(@NonNull MemberInfoView view) {
                        view.showMessage(imAct);
                    }
                });
            }
        });
    }
}
