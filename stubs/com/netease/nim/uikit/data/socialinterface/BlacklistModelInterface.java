// Stand-in for the project's UI kit interface com.netease.nim.uikit.data.socialinterface.BlacklistModelInterface (an account on the user's blacklist, as the social part hands it to the kit).
package com.netease.nim.uikit.data.socialinterface;

public interface BlacklistModelInterface {

    String getImAct();
}
