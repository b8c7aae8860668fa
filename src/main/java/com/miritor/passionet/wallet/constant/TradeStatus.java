/*
 * Int trade-status codes; the values are sparse, so compare against the constants and not against
 * ranges.
 */
package com.miritor.passionet.wallet.constant;

public interface TradeStatus {
    int INIT = 0;
    int PROCESSING = 1;
    int SUCCESS = 2;
    int FAILED = 4;
    int CANCELLED = 11;
}
