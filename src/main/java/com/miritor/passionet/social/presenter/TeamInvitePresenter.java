/*
 * Builds the list of friends a user can invite into a team and sends the invitation.
 * loadInviteFriends runs on a TaskExecutor worker. It fetches the friends, takes the team's
 * members from TeamManager's cache or fetches and caches them, and marks each friend already in
 * the team. It then stores the result in friendList and posts a message to the handler, which
 * passes the list to the view. inviteMembers first asks the server to pull the chosen accounts in,
 * then hands the accounts the server returns to the IM kit through addMembersToTeam, whose
 * callbacks update the view and may call rollbackPullIntoTeam. onDetachView clears and nulls the
 * handler, so a worker that finishes later posts nothing.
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
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.PullIntoTeamApi;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.data.TeamManager;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.model.TeamInviteFriendModel;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.request.GetFriendListReq;
import com.miritor.passionet.social.request.GetMembersDetailReq;
import com.miritor.passionet.social.request.PullIntoTeamReq;
import com.miritor.passionet.social.request.PullIntoTeamRollbackReq;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.response.PullIntoTeamRes;
import com.miritor.passionet.social.view.contract.TeamInviteView;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.include.AddMembersCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Every view update in this presenter is wrapped in a ViewAction passed to the inherited
 * ifViewAttached rather than calling the view directly.
 */
public class TeamInvitePresenter extends SocialBasePresenter<TeamInviteView> {

    /**
     * The same value is used by MemberInfoPresenter; this is harmless because each presenter owns
     * its own handler.
     */
    private static final int MSG_FRIENDS_LOADED = 161;
    /**
     * The worker thread writes this field and the handler's thread reads it. The message carries
     * no payload, so this field is how the list travels between the two threads; it is replaced
     * whole on each load.
     */
    private List<TeamInviteFriendModel> friendList;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter, so
     * handleMessage and showInviteFriends run there; any other message code is only logged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.logVerbose("msg: what=" + msg.what);

            if (MSG_FRIENDS_LOADED == msg.what) {
                ifViewAttached(new ViewAction<TeamInviteView>() {
                    @Override
                    public void run(@NonNull TeamInviteView view) {
                        view.showInviteFriends(friendList);
                    }
                });
            }
        }
    };

    @Override
    public void onDetachView() {
        super.onDetachView();
        // Removing pending messages stops a queued MSG_FRIENDS_LOADED from reaching a detached
        // view. Setting the field to null lets the worker's null check skip sending.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Returns at once and delivers its result later through showInviteFriends. If the friend fetch
     * fails (non-200 code, non-zero status or IOException), friends stays null and the view
     * receives an empty list rather than an error.
     */
    public void loadInviteFriends(@NonNull final String teamId) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<FriendInfoModel> friends = null;
                try {
                    retrofit2.Response<ResponseBody<List<FriendInfoModel>>> response = ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, PullIntoTeamApi.class)
                            .getPullableFriends(SocialConfig.getInstance().getFriendList, new GetFriendListReq().toMap()).execute();

                    // A fetch counts as successful only with HTTP 200 and status 0 in the body,
                    // and FriendManager caches the friends only in that case.
                    if (response.code() == HttpURLConnection.HTTP_OK && response.body().status == 0) {
                        friends = response.body().data;
                        FriendManager.getInstance().cacheFriends(friends);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                List<TeamInviteFriendModel> result = new ArrayList<>();
                // With no friends the member lookup is skipped entirely and result stays empty.
                if (friends != null && !friends.isEmpty()) {
                    GetMembersDetailRes teamMembersDetail = TeamManager.getInstance().getTeamMembersDetail(teamId);
                    // A cached detail with a null or empty members list counts as missing and
                    // triggers a network fetch.
                    if (teamMembersDetail == null || teamMembersDetail.members == null || teamMembersDetail.members.isEmpty()) {
                        try {
                            retrofit2.Response<ResponseBody<GetMembersDetailRes>> response = ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, PullIntoTeamApi.class)
                                    .getTeamMembersDetail(SocialConfig.getInstance().getMembersDetail, new GetMembersDetailReq(teamId).toMap()).execute();
                            if (response.code() == HttpURLConnection.HTTP_OK && response.body().status == 0) {
                                teamMembersDetail = response.body().data;
                                TeamMemberModel owner = teamMembersDetail.owner;
                                List<TeamMemberModel> admins = teamMembersDetail.admins;
                                List<TeamMemberModel> members = teamMembersDetail.members;
                                // An empty list is stored back into the detail so the owner can be
                                // appended and the matching loop below sees the same list.
                                if (members == null) {
                                    members = teamMembersDetail.members = new ArrayList<>();
                                }
                                // Roles: 0 for a plain member, 1 when the member's im_act matches
                                // an admin's, 2 for the owner. For example, members A and B with
                                // admins [B] and owner O give A=0, B=1, then the list becomes A,
                                // B, O with O=2.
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
                                // Appending the owner makes the owner count as joined in the
                                // matching loop and stores the owner in the cache with the others.
                                members.add(owner);

                                // The cached list is the same object as teamMembersDetail.members.
                                // A later call for this teamId finds it non-empty and skips the
                                // fetch.
                                TeamManager.getInstance().cacheTeamMembers(teamId, members);
                                TeamManager.getInstance().updateTeamIntField(teamId, teamMembersDetail.max_manager);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Each friend yields exactly one model, in friend order. hasJoinedTeam is set
                    // only when some member's im_act equals the friend's, and is left unset when
                    // member details could not be obtained.
                    for (FriendInfoModel friend : friends) {
                        TeamInviteFriendModel model = new TeamInviteFriendModel();
                        model.friendInfo = friend;

                        if (teamMembersDetail != null && teamMembersDetail.members != null && !teamMembersDetail.members.isEmpty()) {
                            for (TeamMemberModel member : teamMembersDetail.members) {
                                if (member.im_act.equals(friend.im_act)) {
                                    model.hasJoinedTeam = true;
                                    break;
                                }
                            }
                        }

                        result.add(model);
                    }
                }

                // The field is assigned before the message is sent, so the handler reads the new
                // list.
                friendList = result;
                // The handler is read once into a local because onDetachView may null the field on
                // another thread between the check and the send.
                Handler handler = TeamInvitePresenter.this.handler;
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_FRIENDS_LOADED);
                }
            }
        });
    }

    /**
     * Collects each selected friend's im_act in selection order and sends them asynchronously. The
     * IM kit is contacted only after the server accepts the pull.
     */
    public void inviteMembers(@NonNull final String teamId, @NonNull List<TeamInviteFriendModel> selectedPersons) {
        List<String> invitedAccounts = new ArrayList<>();
        for (TeamInviteFriendModel value : selectedPersons) {
            invitedAccounts.add(value.friendInfo.im_act);
        }

        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, PullIntoTeamApi.class)
                .pullIntoTeam(SocialConfig.getInstance().pullIntoTeam, new PullIntoTeamReq(teamId, invitedAccounts)).enqueue(new BaseCallback<PullIntoTeamRes>() {
            @Override
            public void onSuccess(ResponseBody<PullIntoTeamRes> body) {
                // The accounts handed to the IM kit come from the server's response, not from the
                // selected list.
                List<String> members = body.data.members;
                addMembersToTeam(teamId, members);
            }

            // Each error path first defers to BaseCallback through super and then makes the same
            // view call; none reaches addMembersToTeam, so the IM kit is not contacted when the
            // server pull fails.
            @Override
            public void onResponseStatusError(int status, String msg) {
                super.onResponseStatusError(status, msg);
                ifViewAttached(new ViewAction<TeamInviteView>() {
                    @Override
                    public void run(@NonNull TeamInviteView view) {
                        view.showLoading();
                    }
                });
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
                ifViewAttached(new ViewAction<TeamInviteView>() {
                    @Override
                    public void run(@NonNull TeamInviteView view) {
                        view.showLoading();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<PullIntoTeamRes>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<TeamInviteView>() {
                    @Override
                    public void run(@NonNull TeamInviteView view) {
                        view.showLoading();
                    }
                });
            }
        });
    }

    /**
     * The IM kit reports one of three outcomes. onSuccess passes a list of accounts to the
     * rollback. onSuccessToAgree shows the need-agree message and hides loading without any
     * rollback. onFailed rolls back every account given here. Both rollback calls sit inside
     * ViewActions, so they are issued only when that action runs.
     */
    private void addMembersToTeam(final String teamId, final List<String> accounts) {
        UiKitClient.getInstance().addMembers(teamId, accounts, new AddMembersCallback() {
            @Override
            public void onSuccess(final List<String> successMember) {
                ifViewAttached(new ViewAction<TeamInviteView>() {
                    @Override
                    public void run(@NonNull TeamInviteView view) {
                        // On direct success, the accounts the IM kit did not add are sent to the
                        // rollback endpoint.
                        rollbackPullIntoTeam(teamId, successMember);
                        view.showInviteCount(R.string.team_invite_members_success);
                        view.showInvitedNames(null);
                    }
                });
            }

            @Override
            public void onSuccessToAgree() {
                ifViewAttached(new ViewAction<TeamInviteView>() {
                    @Override
                    public void run(@NonNull TeamInviteView view) {
                        view.showInviteCount(R.string.team_invite_members_need_agree);
                        view.hideLoading();
                    }
                });
            }

            @Override
            public void onFailed() {
                ifViewAttached(new ViewAction<TeamInviteView>() {
                    @Override
                    public void run(@NonNull TeamInviteView view) {
                        rollbackPullIntoTeam(teamId, accounts);
                        view.showInviteCount(R.string.team_invite_members_failed);
                        view.showLoading();
                    }
                });
            }
        });
    }

    /**
     * Null or empty accounts send nothing. Otherwise the teamId and accounts are posted
     * asynchronously; the four overrides have empty bodies and never call super, so BaseCallback's
     * own handling is bypassed and no outcome reaches the view.
     */
    private void rollbackPullIntoTeam(String teamId, List<String> accounts) {
        if (accounts != null && !accounts.isEmpty()) {
            ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, PullIntoTeamApi.class)
                    .rollbackPullIntoTeam(SocialConfig.getInstance().pullIntoTeamRollback, new PullIntoTeamRollbackReq(teamId, accounts)).enqueue(new BaseCallback<String>() {
                // the rollback outcome is deliberately ignored
                @Override
                public void onSuccess(ResponseBody<String> body) {
                }

                @Override
                public void onResponseStatusError(int status, String msg) {
                }

                @Override
                public void onHttpCode(int code) {
                }

                @Override
                public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                }
            });
        }
    }
}
