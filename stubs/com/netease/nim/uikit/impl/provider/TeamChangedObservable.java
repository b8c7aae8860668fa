// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.impl.provider.TeamChangedObservable: passes the IM SDK's team and member events on to the kit's listeners.
package com.netease.nim.uikit.impl.provider;

import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamChangedObservable {

    private final ObserverList<TeamDataChangedObserver> teamObservers = new ObserverList<>();
    private final ObserverList<TeamMemberDataChangedObserver> memberObservers = new ObserverList<>();
    private boolean listening;

    private final Observer<List<Team>> teamUpdate = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            for (TeamDataChangedObserver o : teamObservers) {
                o.onUpdateTeams(teams);
            }
        }
    };

    private final Observer<Team> teamRemove = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            for (TeamDataChangedObserver o : teamObservers) {
                o.onRemoveTeam(team);
            }
        }
    };

    private final Observer<List<TeamMember>> memberUpdate = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> members) {
            for (TeamMemberDataChangedObserver o : memberObservers) {
                o.onUpdateTeamMember(members);
            }
        }
    };

    private final Observer<List<TeamMember>> memberRemove = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> members) {
            for (TeamMemberDataChangedObserver o : memberObservers) {
                o.onRemoveTeamMember(members);
            }
        }
    };

    private synchronized void listen() {
        if (!listening) {
            TeamServiceObserver service = NIMClient.getService(TeamServiceObserver.class);
            service.observeTeamUpdate(teamUpdate, true);
            service.observeTeamRemove(teamRemove, true);
            service.observeMemberUpdate(memberUpdate, true);
            service.observeMemberRemove(memberRemove, true);
            listening = true;
        }
    }

    public void registerTeamDataChangedObserver(TeamDataChangedObserver observer, boolean register) {
        if (register) {
            listen();
        }
        teamObservers.register(observer, register);
    }

    public void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver observer, boolean register) {
        if (register) {
            listen();
        }
        memberObservers.register(observer, register);
    }
}
