/*
 * Callback reporting whether updating a team's icon succeeded or failed.
 */
package com.netease.nim.uikit.include;

public interface UpdateTeamIconCallBack {

    void updateTeamIconSuccess();

    void updateTeTeamIconFailed();
}
