// Stand-in for the project's UI kit interface com.netease.nim.uikit.data.callback.OnVoteConfirmCallback (the choice made in a vote notification dialog).
package com.netease.nim.uikit.data.callback;

public interface OnVoteConfirmCallback {

    void onConfirm(String teamId);

    void onCancel(String teamId);
}
