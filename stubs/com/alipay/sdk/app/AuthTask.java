// Stand-in for the Alipay SDK's com.alipay.sdk.app.AuthTask (not served): the account authorisation service can't be had here.
package com.alipay.sdk.app;

import android.app.Activity;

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

    /**
     * The activity is ignored here; the Alipay SDK uses it to open its authorisation screen.
     */
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        if (!answerAuthorized) {
            return PayTask.answer("6001", "用户中途取消", "");
        }
        StringBuilder userId = new StringBuilder("2088");
        Random random = new Random();
        while (userId.length() < 16) {
            userId.append(random.nextInt(10));
        }
        return PayTask.answer("9000", "", "success=true&result_code=200&auth_code="
                + UUID.randomUUID().toString().replace("-", "") + "&user_id=" + userId);
    }
}
