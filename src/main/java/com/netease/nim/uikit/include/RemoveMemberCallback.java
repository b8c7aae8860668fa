/*
 * Callback for removing a team member: success or not-found, each with the account, or failure.
 */
package com.netease.nim.uikit.include;

public interface RemoveMemberCallback {
    void onSuccess(String account);

    void onFailed();

    void onMemberNotExist(String account);
}
