/*
 * View contract for changing the pay password; a single callback carries the outcome.
 */
package com.miritor.passionet.wallet.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 修改支付密码
 */
public interface PayPasswordView extends BaseView {

    void showModifyResult(boolean success);
}
