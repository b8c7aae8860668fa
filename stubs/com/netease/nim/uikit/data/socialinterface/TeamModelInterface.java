// Stand-in for the project's UI kit interface com.netease.nim.uikit.data.socialinterface.TeamModelInterface (a team the user is in, as the social part hands it to the kit).
package com.netease.nim.uikit.data.socialinterface;

public interface TeamModelInterface {

    String getTeamId();

    String getTeamName();

    String getAvatar();
}
