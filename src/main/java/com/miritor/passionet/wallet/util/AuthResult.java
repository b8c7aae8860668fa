/*
 * Turns the map from an Alipay authorization call into fields: resultStatus, result and memo are
 * copied as they are, and result is split on '&' into key=value pairs from which three keys are
 * kept. A null map, or a null result, leaves the fields it would have filled null.
 */
package com.miritor.passionet.wallet.util;

import java.util.Map;

/**
 * 支付宝授权结果：authV2返回的 resultStatus、memo，以及 result 中的 result_code、auth_code、user_id
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String userId;

    /**
     * @param removeBrackets 去掉result中各值两边的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (result == null) {
            return;
        }
        // Example: result_code="200"&auth_code="abc" with removeBrackets true gives resultCode 200
        // and authCode abc; unknown keys are skipped, and a repeated key keeps its last value.
        for (String item : result.split("&")) {
            // Only the first '=' splits, so a value that contains '=' stays whole; a piece with no
            // '=' is ignored.
            int index = item.indexOf('=');
            if (index < 0) {
                continue;
            }
            String key = item.substring(0, index);
            String value = item.substring(index + 1);
            // The length above 1 keeps a value that is a single quote mark from reaching
            // substring(1, 0), which would throw.
            if (removeBrackets && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("user_id".equals(key)) {
                userId = value;
            }
        }
    }

    /**
     * 9000 表示请求处理成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * 200 表示授权成功
     */
    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserId() {
        return userId;
    }
}
