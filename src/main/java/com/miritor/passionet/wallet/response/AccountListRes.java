/*
 * One page of funds history, filled by reflection; a missing hasNext reads false, which ends
 * paging, and results stays null if nothing set it.
 */
package com.miritor.passionet.wallet.response;

import java.util.List;

/**
 * <p>资金明细 一页的响应</p>
 */
public class AccountListRes {
    /**
     * 是否还有下一页
     */
    private boolean hasNext;
    /**
     * 本页的流水
     */
    private List<AccountListItem> results;

    public boolean isHasNext() {
        return hasNext;
    }

    public List<AccountListItem> getResults() {
        return results;
    }
}
