/*
 * Callbacks for choosing a transfer target: the candidates in a response object, and whether the
 * transfer can go ahead together with an inviteUsers count.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.TransferTargetsRes;

public interface TransferTargetView extends BaseView {

    /**
     * 显示转让目标
     * @param resContent
     */
    void showTransferTargets(TransferTargetsRes resContent);

    /**
     * 显示能否转让
     * @param success
     * @param inviteUsers
     */
    void setTransferResult(boolean success, int inviteUsers);
}
