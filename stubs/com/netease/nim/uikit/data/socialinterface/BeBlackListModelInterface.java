// Stand-in for the project's UI kit interface com.netease.nim.uikit.data.socialinterface.BeBlackListModelInterface (an account that has blacklisted the user, as the social part hands it to the kit).
package com.netease.nim.uikit.data.socialinterface;

public interface BeBlackListModelInterface {
}
