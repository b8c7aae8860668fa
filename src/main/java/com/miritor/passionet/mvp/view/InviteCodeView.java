/*
 * Callbacks for an invite-code screen. They cover checking a code and showing a generated one,
 * sharing it, copying it and showing its QR image, plus loading and error states.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.response.ResCheckInviteCodeEntity;
import com.miritor.passionet.mvp.model.response.ResGenerateInviteCodeEntity;

public interface InviteCodeView extends BaseView {

    void showLoading();

    void showInviteCheck(ResCheckInviteCodeEntity info);

    void showInviteCode(ResGenerateInviteCodeEntity generateInviteCodeEntity);

    void showError(String errorMsg);

    void showInviteMessage(String title, String msg);

    void hideLoading();

    void onInviteRefreshed();

    /**
     * Expired, limit-reached and revoked each have their own callback without a message, while
     * onInviteFailed carries a message string.
     */
    void onInviteExpired();

    void onInviteLimitReached();

    void onInviteRevoked();

    void onInviteFailed(String msg);

    void onShareStart();

    void showShareError(String msg);

    void onShareSuccess();

    void onCodeCopied();

    void showCopyMessage(String msg);

    void onQrShown();

    void showQrError(String msg);
}
