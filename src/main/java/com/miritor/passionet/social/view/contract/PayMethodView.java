/*
 * Callbacks for a payment step: the list of payment methods, red packet data, the balance account,
 * message text, and an empty state when there is no red packet. Loading is shown and hidden
 * through two separate calls.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.PayMethodRes;
import com.miritor.passionet.social.response.RedPacketRes;
import com.miritor.passionet.social.response.payAccountRes;

import java.util.List;

public interface PayMethodView extends BaseView {
    /**
     * 显示付款方式
     * @param data
     */
    void showPayMethods(List<PayMethodRes> data);

    /**
     * 显示红包信息
     * @param res
     */
    void showRedPacket(RedPacketRes res);

    void showMessage(String err);

    /**
     * 显示余额账户
     * @param response
     */
    void showPayAccount(payAccountRes response);

    void showLoading();

    void hideLoading();

    /**
     * 无红包
     */
    void showEmpty();
}
