// Stand-in for the project's UI kit interface com.netease.nim.uikit.data.socialinterface.UserInfoModelInterface (a user as the social part knows them, as the social part hands it to the kit).
package com.netease.nim.uikit.data.socialinterface;

public interface UserInfoModelInterface {

    String getNick();

    int getSex();

    String getAvatar();

    String getMemo();

    /** The user's kind (0: an ordinary user). */
    int getUType();
}
