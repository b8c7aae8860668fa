/*
 * Keeps a local database cache of the logged-in account's joined teams, team details, per-team
 * personal settings and team members, and refreshes teams and team details from the team API.
 * Writes are queued on the shared TaskExecutor and return immediately, while reads query the
 * tables on the calling thread. Partial updates build a model holding only the team or member id
 * plus the changed value and pass the column names to write, while full saves pass null in place
 * of a column list. Methods that accept a small set of codes check them on the caller's thread and
 * throw IllegalArgumentException before anything is queued. fetchMyTeams and fetchTeamDetails
 * enqueue asynchronous calls whose success handlers feed cacheTeams and cacheTeamInfo.
 */
package com.miritor.passionet.social.data;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.db.TeamDetailTable;
import com.miritor.passionet.social.db.TeamJoinedTable;
import com.miritor.passionet.social.db.TeamMemberTable;
import com.miritor.passionet.social.db.UserDetailTable;
import com.miritor.passionet.social.api.UserTeamApi;
import com.miritor.passionet.social.model.MyTeamModel;
import com.miritor.passionet.social.model.TeamInfoModel;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.request.GetMyTeamsReq;
import com.miritor.passionet.social.request.GetTeamDetailsReq;
import com.miritor.passionet.social.request.GetUserDetailReq;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.response.GetPersonalSettingRes;
import com.miritor.passionet.social.response.GetUserTeamsRes;
import com.miritor.passionet.social.response.UploadTeamIconRes;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Singleton reached through getInstance; every method shares the inherited database and
 * loginUserImAct.
 */
public class TeamManager extends BaseDataManager {

    private TeamManager() {
    }

    public static TeamManager getInstance() {
        return TeamManagerHolder.INSTANCE;
    }

    /**
     * Synchronous read of the joined teams for the logged-in account; null when not ready.
     */
    public List<MyTeamModel> getCachedTeams() {
        if (isNotReady()) return null;
        return TeamJoinedTable.queryMyTeams(database, 0, loginUserImAct);
    }

    /**
     * Hands the full team list to syncMyTeams on a background thread; this is also where a
     * successful fetchMyTeams ends.
     */
    public void cacheTeams(final List<MyTeamModel> teams) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TeamJoinedTable.syncMyTeams(database, 0, loginUserImAct, teams);
            }
        });
    }

    /**
     * Background save of a whole team detail row with null for the column argument, unlike the
     * update methods below that name their columns; fetchTeamDetails ends here on success.
     */
    public void cacheTeamInfo(@NonNull final TeamInfoModel teamInfo) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TeamDetailTable.saveTeamDetail(database, 0, teamInfo, null);
            }
        });
    }

    /**
     * Background replacement of the member list stored for teamId.
     */
    public void cacheTeamMembers(@NonNull final String teamId, @NonNull final List<TeamMemberModel> members) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TeamMemberTable.replaceMembers(database, 0, teamId, members);
            }
        });
    }

    /**
     * Writes the value only through saveMaxManager; getTeamMembersDetail reads it back as
     * max_manager.
     */
    public void updateTeamIntField(@NonNull final String teamId, final int maxManager) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TeamDetailTable.saveMaxManager(database, 0, teamId, maxManager);
            }
        });
    }

    /**
     * Synchronous read of the logged-in account's personal setting for teamId; null when not
     * ready.
     */
    public GetPersonalSettingRes getPersonalSetting(String teamId) {
        if (isNotReady()) return null;
        return TeamJoinedTable.queryPersonalSetting(database, 0, loginUserImAct, teamId);
    }

    /**
     * Background save of a whole personal setting under the logged-in account.
     */
    public void cachePersonalSetting(@NonNull final GetPersonalSettingRes setting) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TeamJoinedTable.saveJoinedSetting(database, 0, loginUserImAct, setting);
            }
        });
    }

    /**
     * Copies the small and large URLs from the upload response into td_small_icon and
     * td_large_icon only.
     */
    public void updateTeamIcon(@NonNull final String teamId, @NonNull final UploadTeamIconRes iconRes) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TeamInfoModel model = new TeamInfoModel();
                model.teamid = teamId;
                model.small_icon = iconRes.small_url;
                model.large_icon = iconRes.large_url;
                TeamDetailTable.saveTeamDetail(database, 0, model, new String[]{"td_small_icon", "td_large_icon"});
            }
        });
    }

    /**
     * Accepts only 0 or 1; for example 2 throws IllegalArgumentException on the caller's thread
     * before anything is queued, but only when the manager is ready, because the readiness return
     * runs first.
     */
    public void updateOpenStatus(@NonNull final String teamId, final int openStatus) {
        if (isNotReady()) return;
        if (openStatus == 1 || openStatus == 0) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    TeamInfoModel model = new TeamInfoModel();
                    model.teamid = teamId;
                    model.open = openStatus;
                    TeamDetailTable.saveTeamDetail(database, 0, model, new String[]{"td_open"});
                }
            });
        } else {
            throw new IllegalArgumentException("invalid openStatus=" + openStatus);
        }
    }

    /**
     * Background write of the td_team_name column alone.
     */
    public void updateTeamName(@NonNull final String teamId, @NonNull final String teamName) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TeamInfoModel model = new TeamInfoModel();
                model.teamid = teamId;
                model.tname = teamName;
                TeamDetailTable.saveTeamDetail(database, 0, model, new String[]{"td_team_name"});
            }
        });
    }

    /**
     * Background write of the td_intro column alone.
     */
    public void updateTeamIntro(@NonNull final String teamId, @NonNull final String intro) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TeamInfoModel model = new TeamInfoModel();
                model.teamid = teamId;
                model.intro = intro;
                TeamDetailTable.saveTeamDetail(database, 0, model, new String[]{"td_intro"});
            }
        });
    }

    /**
     * Changes the logged-in user's own nick in teamId: the member model's im_act is loginUserImAct
     * rather than a parameter, and only tm_nick is written.
     */
    public void updateMemberNick(@NonNull final String teamId, @NonNull final String nick) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TeamMemberModel model = new TeamMemberModel();
                model.im_act = loginUserImAct;
                model.nick = nick;
                TeamMemberTable.updateMember(database, 0, teamId, model, new String[]{"tm_nick"});
            }
        });
    }

    /**
     * Accepts notify_mode 0 or 9 only; any other value throws before queuing.
     */
    public void updateNotifyMode(@NonNull final String teamId, final short notifyMode) {
        if (isNotReady()) return;
        if (notifyMode == 0 || notifyMode == 9) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // A settings object carrying only teamid and notify_mode goes to
                    // saveJoinedSetting, the same method cachePersonalSetting uses for whole
                    // settings.
                    GetPersonalSettingRes res = new GetPersonalSettingRes();
                    res.teamid = teamId;
                    res.notify_mode = notifyMode;
                    TeamJoinedTable.saveJoinedSetting(database, 0, loginUserImAct, res);
                }
            });
        } else {
            throw new IllegalArgumentException("invalid notifyMode=" + notifyMode);
        }
    }

    /**
     * Same shape as updateNotifyMode, with stickyChat limited to 0 or 1.
     */
    public void updateStickyChat(@NonNull final String teamId, final short stickyChat) {
        if (isNotReady()) return;
        if (stickyChat == 0 || stickyChat == 1) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    GetPersonalSettingRes res = new GetPersonalSettingRes();
                    res.teamid = teamId;
                    res.stickyChat = stickyChat;
                    TeamJoinedTable.saveJoinedSetting(database, 0, loginUserImAct, res);
                }
            });
        } else {
            throw new IllegalArgumentException("invalid stickyChat=" + stickyChat);
        }
    }

    /**
     * Deletes the joined-team row in the background; deleteJoinedTeam takes teamId before
     * loginUserImAct, the reverse of the other TeamJoinedTable calls here.
     */
    public void removeTeam(@NonNull final String teamId) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TeamJoinedTable.deleteJoinedTeam(database, 0, teamId, loginUserImAct);
            }
        });
    }

    /**
     * Assembles the member detail view synchronously from the cache, one query per part.
     */
    public GetMembersDetailRes getTeamMembersDetail(@NonNull String teamid) {
        if (isNotReady()) return null;
        GetMembersDetailRes res = new GetMembersDetailRes();
        res.teamid = teamid;
        res.max_manager = TeamDetailTable.queryMaxManager(database, 0, teamid);
        // role 2: owner, role 1: admins
        List<TeamMemberModel> list = TeamMemberTable.getMembersByRole(database, 0, teamid, 2);
        // The owner is the first role-2 row, or null when the query gives null or an empty list,
        // so a team with no cached owner still returns a result.
        res.owner = list == null || list.isEmpty() ? null : list.get(0);
        res.admins = TeamMemberTable.getMembersByRole(database, 0, teamid, 1);
        // members is read with getMembers, without a role filter.
        res.members = TeamMemberTable.getMembers(database, 0, teamid);
        return res;
    }

    /**
     * Synchronous read that, unlike the methods above, queries without the isNotReady guard, using
     * the inherited database as it stands.
     */
    public List<TeamMemberModel> getTeamMembers(String teamId) {
        return TeamMemberTable.getMembers(database, 0, teamId);
    }

    /**
     * Synchronous single-member lookup, also without the isNotReady guard.
     */
    public TeamMemberModel getTeamMember(String teamId, String imAct) {
        return TeamMemberTable.getMember(database, 0, teamId, imAct);
    }

    /**
     * Role must be 0, 1 or 2, matching the role codes noted in getTeamMembersDetail; other values
     * throw before queuing, and only tm_role is written.
     */
    public void updateMemberRole(@NonNull final String teamId, @NonNull final String imAct, final int role) {
        if (isNotReady()) return;
        if (role == 0 || role == 1 || role == 2) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    TeamMemberModel model = new TeamMemberModel();
                    model.im_act = imAct;
                    model.role = role;
                    TeamMemberTable.updateMember(database, 0, teamId, model, new String[]{"tm_role"});
                }
            });
        } else {
            throw new IllegalArgumentException("invalid role=" + role);
        }
    }

    /**
     * One deleteMember call per account inside a single background task; an empty list does
     * nothing, and the list is read when the task runs rather than when this is called.
     */
    public void removeMembers(@NonNull final String teamId, @NonNull final List<String> imActs) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (String imAct : imActs) {
                    TeamMemberTable.deleteMember(database, 0, teamId, imAct);
                }
            }
        });
    }

    public void addMember(@NonNull final String teamId,  @NonNull final String imAct) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // An account already cached as a member of teamId is left as it is, so calling
                // twice adds one row.
                if (TeamMemberTable.getMember(database, 0, teamId, imAct) != null) return;

                // find user's info
                UserInfoModel userInfo = UserDetailTable.getUser(database, 0, imAct, null);
                // The cached detail was looked up with null in place of loginUserImAct; only on a
                // miss is the blocking network fetch made, and its result is stored with saveUser.
                if (userInfo == null) {
                    // fetch from network
                    UserTeamApi service = ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, UserTeamApi.class);
                    try {
                        Response<ResponseBody<UserInfoModel>> response = service.getUserInfo(SocialConfig.getInstance().getUserDetail, new GetUserDetailReq(imAct).toMap()).execute();
                        if (response.code() == 200 && response.body().status == 0) {
                            userInfo = response.body().data;
                            // save
                            UserDetailTable.saveUser(database, 0, userInfo, null, null);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // If the cache missed and the fetch failed or returned a non-zero status, userInfo
                // stays null and no member is added; otherwise the row uses the user's im_act and
                // nick with role 0.
                if (userInfo != null) {
                    TeamMemberModel model = new TeamMemberModel();
                    model.im_act = userInfo.im_act;
                    model.nick = userInfo.nick;
                    model.role = 0;
                    TeamMemberTable.saveMember(database, 0, teamId, model);
                }
            }
        });
    }

    /**
     * Starts an asynchronous Retrofit call with enqueue and returns at once; nothing is cached
     * until the callback runs.
     */
    public void fetchMyTeams() {
        if (isNotReady()) return;

        UserTeamApi userTeamApi = ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, UserTeamApi.class);
        userTeamApi.getUserTeams(SocialConfig.getInstance().getMyTeams, new GetMyTeamsReq().toMap()).enqueue(new BaseCallback<GetUserTeamsRes>() {
            @Override
            public void onSuccess(ResponseBody<GetUserTeamsRes> body) {
                // The success handler passes teams to cacheTeams, which queues one more background
                // task; the other three handlers are empty, so errors leave the cached teams as
                // they were.
                List<MyTeamModel> teams = body.data.teams;
                cacheTeams(teams);
            }

            @Override
            public void onFailure(Call<ResponseBody<GetUserTeamsRes>> call, Throwable throwable) {

            }

            @Override
            public void onResponseStatusError(int status, String message) {

            }

            @Override
            public void onHttpCode(int code) {

            }
        });
    }

    /**
     * Same asynchronous pattern for one team: a successful body's data goes to cacheTeamInfo, and
     * each of the other handlers below is empty.
     */
    public void fetchTeamDetails(@NonNull final String teamId) {
        if (isNotReady()) return;

        UserTeamApi userTeamApi = ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, UserTeamApi.class);
        userTeamApi.getTeamInfo(SocialConfig.getInstance().getTeamDetails, new GetTeamDetailsReq(teamId).toMap()).enqueue(new BaseCallback<TeamInfoModel>() {
            @Override
            public void onSuccess(ResponseBody<TeamInfoModel> body) {
                TeamInfoModel data = body.data;
                cacheTeamInfo(data);
            }

            @Override
            public void onResponseStatusError(int status, String message) {

            }

            @Override
            public void onHttpCode(int code) {

            }

            @Override
            public void onFailure(Call<ResponseBody<TeamInfoModel>> call, Throwable throwable) {

            }
        });
    }

    /**
     * Holder class loaded on the first getInstance call; JVM class initialization creates INSTANCE
     * exactly once without explicit locking.
     */
    private static class TeamManagerHolder {
        private static final TeamManager INSTANCE = new TeamManager();
    }
}
