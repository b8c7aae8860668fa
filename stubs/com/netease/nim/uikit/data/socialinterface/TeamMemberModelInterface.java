// Stand-in for the project's UI kit interface com.netease.nim.uikit.data.socialinterface.TeamMemberModelInterface (a member of a team, as the social part hands it to the kit).
package com.netease.nim.uikit.data.socialinterface;

public interface TeamMemberModelInterface {

    String getImAct();

    String getNick();
}
