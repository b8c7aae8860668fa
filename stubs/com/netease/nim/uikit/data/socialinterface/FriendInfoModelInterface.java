// Stand-in for the project's UI kit interface com.netease.nim.uikit.data.socialinterface.FriendInfoModelInterface (a friend of the user, as the social part hands it to the kit).
package com.netease.nim.uikit.data.socialinterface;

public interface FriendInfoModelInterface {

    String getImAct();

    String getNick();

    String getMemo();

    String getAvatar();
}
