package com.miritor.passionet.wallet.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.wallet.response.AccountListItemInfo;

/**
 * 单条资金流水详情
 */
public interface AccountListItemView extends BaseView {

    /**
     * @param data 失败时为null
     */
    void showAccountListItems(boolean success, AccountListItemInfo data);
}
