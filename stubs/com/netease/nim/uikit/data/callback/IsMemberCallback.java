// Stand-in for the project's UI kit interface com.netease.nim.uikit.data.callback.IsMemberCallback (answer of a team membership check).
package com.netease.nim.uikit.data.callback;

public interface IsMemberCallback {

    void isMember(String teamId, boolean isMember);
}
