/*
 * Callback reporting success or failure of updating one's own team nickname.
 */
package com.netease.nim.uikit.include;

public interface UpdateMyTeamNickCallback {
    public void onSuccess();

    public void onFailed();
}
