// Stand-in for the Alipay SDK's com.alipay.sdk.app.AuthTask (not served): the account authorisation service can't be had here.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Answers not authorised (resultStatus 6001, the user left) unless a test has called
 * {@link #setAnswerAuthorized(boolean)}; then it grants a fresh auth code for a fresh Alipay user id,
 * as Alipay does: resultStatus 9000 with result "success=true&result_code=200&auth_code=..&user_id=..".
 */
public class AuthTask {

    private static volatile boolean answerAuthorized;

    public static void setAnswerAuthorized(boolean authorized) {
        answerAuthorized = authorized;
    }

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (!answerAuthorized) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
            return result;
        }
        StringBuilder userId = new StringBuilder("2088");
        Random random = new Random();
        while (userId.length() < 16) {
            userId.append(random.nextInt(10));
        }
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", "success=true&result_code=200&auth_code="
                + UUID.randomUUID().toString().replace("-", "") + "&user_id=" + userId);
        return result;
    }
}
