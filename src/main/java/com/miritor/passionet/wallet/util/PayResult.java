/*
 * Copies three entries from the map that the Alipay payV2 call returns; a null map or a missing
 * key leaves the matching getter returning null.
 */
package com.miritor.passionet.wallet.util;

import java.util.Map;

/**
 * 支付宝支付结果：payV2返回的 resultStatus、result、memo
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Compare with the constant first, as "9000".equals(getResultStatus()), since the status
        // can be null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * 9000 支付成功，8000 结果待确认，其他为失败
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
