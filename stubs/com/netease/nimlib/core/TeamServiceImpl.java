// Stand-in for the NetEase IM SDK (its TeamService and TeamServiceObserver): team requests of the acting account against LocalServer.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TeamServiceImpl implements TeamService, TeamServiceObserver {

    private static LocalServer server() {
        return LocalServer.get();
    }

    private static String me() {
        return LocalServer.get().requireActor();
    }

    @Override
    public InvocationFuture<Team> createTeam(final Map<TeamFieldEnum, Serializable> fields, final List<String> members) {
        return new Call<Team>() {
            @Override
            Team run() {
                String me = me();
                Map<TeamFieldEnum, Serializable> rest = new HashMap<>(fields);
                Team team = server().createTeam(me, null, (String) rest.remove(TeamFieldEnum.Name),
                        (String) rest.remove(TeamFieldEnum.ICON), members);
                if (!rest.isEmpty()) {
                    server().updateTeam(me, team.getId(), rest);
                    team = server().team(team.getId());
                }
                return team;
            }
        }.future();
    }

    @Override
    public InvocationFuture<Team> queryTeam(final String tid) {
        return new Call<Team>() {
            @Override
            Team run() {
                Team team = server().team(tid);
                if (team == null) {
                    throw new LocalServer.ImException(803, "no team " + tid);
                }
                return team;
            }
        }.future();
    }

    @Override
    public Team queryTeamBlock(String tid) {
        return server().team(tid);
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        return new Call<List<Team>>() {
            @Override
            List<Team> run() {
                return server().myTeams();
            }
        }.future();
    }

    @Override
    public List<Team> queryTeamListBlock() {
        return server().myTeams();
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(final String tid) {
        return new Call<List<TeamMember>>() {
            @Override
            List<TeamMember> run() {
                return server().teamMembers(tid);
            }
        }.future();
    }

    @Override
    public TeamMember queryTeamMemberBlock(String tid, String account) {
        return server().teamMember(tid, account);
    }

    @Override
    public InvocationFuture<List<String>> addMembers(final String tid, final List<String> accounts) {
        return new Call<List<String>>() {
            @Override
            List<String> run() {
                server().addMembers(me(), tid, accounts);
                return new java.util.ArrayList<String>(); // the SDK answers the accounts it could not invite (team limits): none here
            }
        }.future();
    }

    @Override
    public InvocationFuture<Void> removeMember(final String tid, final String account) {
        return new Call<Void>() {
            @Override
            Void run() {
                server().removeMember(me(), tid, account);
                return null;
            }
        }.future();
    }

    @Override
    public InvocationFuture<List<TeamMember>> addManagers(final String tid, final List<String> accounts) {
        return new Call<List<TeamMember>>() {
            @Override
            List<TeamMember> run() {
                return server().setManagers(me(), tid, accounts, true);
            }
        }.future();
    }

    @Override
    public InvocationFuture<List<TeamMember>> removeManagers(final String tid, final List<String> accounts) {
        return new Call<List<TeamMember>>() {
            @Override
            List<TeamMember> run() {
                return server().setManagers(me(), tid, accounts, false);
            }
        }.future();
    }

    @Override
    public InvocationFuture<List<TeamMember>> transferTeam(final String tid, final String account, final boolean quit) {
        return new Call<List<TeamMember>>() {
            @Override
            List<TeamMember> run() {
                return server().transferTeam(me(), tid, account, quit);
            }
        }.future();
    }

    @Override
    public InvocationFuture<Void> updateTeam(String tid, TeamFieldEnum field, Serializable value) {
        return updateTeamFields(tid, Collections.singletonMap(field, value));
    }

    @Override
    public InvocationFuture<Void> updateTeamFields(final String tid, final Map<TeamFieldEnum, Serializable> fields) {
        return new Call<Void>() {
            @Override
            Void run() {
                server().updateTeam(me(), tid, fields);
                return null;
            }
        }.future();
    }

    @Override
    public InvocationFuture<Void> updateMyTeamNick(final String tid, final String nick) {
        return new Call<Void>() {
            @Override
            Void run() {
                server().setMyTeamNick(tid, nick);
                return null;
            }
        }.future();
    }

    @Override
    public InvocationFuture<Team> applyJoinTeam(final String tid, final String postscript) {
        return new Call<Team>() {
            @Override
            Team run() {
                return server().applyJoin(tid, postscript);
            }
        }.future();
    }

    @Override
    public InvocationFuture<Void> passApply(final String tid, final String account) {
        return new Call<Void>() {
            @Override
            Void run() {
                server().passApply(me(), tid, account);
                return null;
            }
        }.future();
    }

    @Override
    public InvocationFuture<Void> rejectApply(final String tid, final String account, final String reason) {
        return new Call<Void>() {
            @Override
            Void run() {
                server().rejectApply(tid, account, reason);
                return null;
            }
        }.future();
    }

    @Override
    public InvocationFuture<Void> quitTeam(final String tid) {
        return new Call<Void>() {
            @Override
            Void run() {
                server().quitTeam(me(), tid);
                return null;
            }
        }.future();
    }

    @Override
    public InvocationFuture<Void> dismissTeam(final String tid) {
        return new Call<Void>() {
            @Override
            Void run() {
                server().dismissTeam(me(), tid);
                return null;
            }
        }.future();
    }

    @Override
    public InvocationFuture<Void> muteTeam(final String tid, final TeamMessageNotifyTypeEnum notifyType) {
        return new Call<Void>() {
            @Override
            Void run() {
                server().muteTeam(tid, notifyType);
                return null;
            }
        }.future();
    }

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        server().observe(LocalServer.Event.TEAM_UPDATE, observer, register);
    }

    @Override
    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        server().observe(LocalServer.Event.TEAM_REMOVE, observer, register);
    }

    @Override
    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        server().observe(LocalServer.Event.MEMBER_UPDATE, observer, register);
    }

    @Override
    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        server().observe(LocalServer.Event.MEMBER_REMOVE, observer, register);
    }
}
