/*
 * View contract for the bank-card list: the loaded withdraw channels with a success flag, and the
 * outcome of unbinding a card.
 */
package com.miritor.passionet.wallet.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.wallet.model.TransactionChannel;

import java.util.List;

/**
 * 我的银行卡列表
 */
public interface BankCardView extends BaseView {

    void showWithdrawChannels(boolean success, List<TransactionChannel> cards);

    void onUnbindResult(boolean success);
}
