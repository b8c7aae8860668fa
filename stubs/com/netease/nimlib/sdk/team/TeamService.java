// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.team.TeamService): teams and their members, as kept by the IM service.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface TeamService {
    /** Creates a team owned by the logged-in account with the given members (accounts). */
    InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, List<String> members);

    InvocationFuture<Team> queryTeam(String tid);

    Team queryTeamBlock(String tid);

    /** Teams the logged-in account is in. */
    InvocationFuture<List<Team>> queryTeamList();

    List<Team> queryTeamListBlock();

    InvocationFuture<List<TeamMember>> queryMemberList(String tid);

    TeamMember queryTeamMemberBlock(String tid, String account);

    /** Result: the accounts that could not be invited (the app rolls them back on its server). */
    InvocationFuture<List<String>> addMembers(String tid, List<String> accounts);

    InvocationFuture<Void> removeMember(String tid, String account);

    InvocationFuture<List<TeamMember>> addManagers(String tid, List<String> accounts);

    InvocationFuture<List<TeamMember>> removeManagers(String tid, List<String> accounts);

    /** Makes account the owner; the old owner becomes a normal member, or leaves when quit. */
    InvocationFuture<List<TeamMember>> transferTeam(String tid, String account, boolean quit);

    InvocationFuture<Void> updateTeam(String tid, TeamFieldEnum field, Serializable value);

    InvocationFuture<Void> updateTeamFields(String tid, Map<TeamFieldEnum, Serializable> fields);

    InvocationFuture<Void> updateMyTeamNick(String tid, String nick);

    /** Joins a free team at once; otherwise asks its owner and managers (fails with 808 while pending, 809 if already in). */
    InvocationFuture<Team> applyJoinTeam(String tid, String postscript);

    InvocationFuture<Void> passApply(String tid, String account);

    InvocationFuture<Void> rejectApply(String tid, String account, String reason);

    InvocationFuture<Void> quitTeam(String tid);

    InvocationFuture<Void> dismissTeam(String tid);

    InvocationFuture<Void> muteTeam(String tid, TeamMessageNotifyTypeEnum notifyType);
}
