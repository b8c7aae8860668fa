/*
 * Pairs one Account with a list of Channel entries, both public fields left for the caller to
 * fill.
 */
package com.miritor.passionet.wallet.response;

import com.miritor.passionet.wallet.model.Account;
import com.miritor.passionet.wallet.model.Channel;

import java.util.List;

/**
 * <p>充值相关(第一次充值)</p>
 *
 */

public class RechargeRes {
    public Account account;
    public List<Channel> channel;
}
