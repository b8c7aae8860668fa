/*
 * View contract for the Alipay binding screen: the current binding, plus one callback each for a
 * finished bind and a finished unbind.
 */
package com.miritor.passionet.wallet.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.wallet.response.AlipayInfoRes;

/**
 * 支付宝信息查询、绑定、解绑
 */
public interface AlipayView extends BaseView {

    void showAlipayInfo(AlipayInfoRes alipayInfo);

    void onBindSuccess();

    void onUnbindSuccess();
}
