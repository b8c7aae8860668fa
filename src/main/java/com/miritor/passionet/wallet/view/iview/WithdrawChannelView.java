/*
 * View contract that receives the withdraw channel list; it has no failure callback.
 */
package com.miritor.passionet.wallet.view.iview;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.wallet.model.TransactionChannel;

import java.util.List;

/**
 * 可选的提现渠道列表
 */
public interface WithdrawChannelView extends BaseView {

    void onWithdrawChannels(List<TransactionChannel> channels);
}
