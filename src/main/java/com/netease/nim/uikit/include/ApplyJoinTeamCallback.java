/*
 * Callback for a join-team request reporting success, already a member, or other failure.
 */
package com.netease.nim.uikit.include;

public interface ApplyJoinTeamCallback {
    void onSuccess(); // 申请加群成功

    void onFailedByAlreadyIn(); // 申请失败..因为已是群成员

    void onFailed(); // 申请失败..
}
