/*
 * View contract for the pay password screen, with one success flag for each flow: card binding or
 * pay password reset.
 */
package com.miritor.passionet.wallet.view.iview;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 设置支付密码：绑卡或重设支付密码
 */
public interface PayPwdView extends BaseView {

    void onBankcardBinding(boolean succeeded);

    void onForgetPayPwd(boolean succeeded);
}
