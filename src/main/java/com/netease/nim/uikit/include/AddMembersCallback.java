/*
 * Callback for adding team members: success with a string list, success pending agreement, or
 * failure.
 */
package com.netease.nim.uikit.include;

import java.util.List;

public interface AddMembersCallback {
    void onSuccess(List<String> unexpectedChineseName);

    void onSuccessToAgree();

    void onFailed();
}
