/*
 * View contract for checking identity before a pay password is reset: success or failure, with no
 * data.
 */
package com.miritor.passionet.wallet.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 忘记支付密码：核对身份信息
 */
public interface BankCardVerifyView extends BaseView {

    void onVerifySuccess();

    void onVerifyFailure();
}
