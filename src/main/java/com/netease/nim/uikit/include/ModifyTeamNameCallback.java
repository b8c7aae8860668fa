/*
 * Callback reporting whether a team name change succeeded or failed.
 */
package com.netease.nim.uikit.include;

public interface ModifyTeamNameCallback {
    void onSuccess();

    void onFailed();
}
