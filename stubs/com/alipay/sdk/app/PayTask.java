// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served): the payment service can't be had here.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers unpaid (resultStatus 6001, the user left the payment) unless a test has called
 * {@link #setAnswerPaid(boolean)}. A paid answer does what Alipay does for the merchant: it posts
 * the asynchronous notification (out_trade_no, trade_no, trade_status, total_amount) to the
 * order's notify_url, then answers 9000.
 */
public class PayTask {

    private static volatile boolean answerPaid;

    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * The activity is ignored here; the Alipay SDK uses it to open its payment screen.
     */
    public PayTask(Activity activity) {
    }

    /**
     * @param orderInfo the signed order string: key=value pairs joined by '&', values URL-encoded
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (!answerPaid) {
            return answer("6001", "用户中途取消", "");
        }
        Map<String, String> order = parse(orderInfo);
        String tradeNo = UUID.randomUUID().toString().replace("-", "");
        try {
            // Here the device itself posts the notice and waits for the reply. With Alipay, the
            // notice comes from Alipay's servers to notify_url, separately from the answer the app
            // gets.
            notifyMerchant(order.get("notify_url"), "out_trade_no=" + enc(order.get("out_trade_no"))
                    + "&trade_no=" + enc(tradeNo) + "&trade_status=TRADE_SUCCESS"
                    + "&total_amount=" + enc(order.get("total_amount")));
        } catch (Exception e) {
            return answer("6002", "网络连接出错", "");
        }
        return answer("9000", "", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\","
                + "\"out_trade_no\":\"" + order.get("out_trade_no") + "\",\"trade_no\":\"" + tradeNo
                + "\",\"total_amount\":\"" + order.get("total_amount") + "\"}}");
    }

    /** What the SDK hands back: resultStatus, memo and result. */
    static Map<String, String> answer(String resultStatus, String memo, String result) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("memo", memo);
        answer.put("result", result);
        return answer;
    }

    private static void notifyMerchant(String notifyUrl, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        if (code != 200) {
            throw new IllegalStateException("notify answered " + code);
        }
    }

    static Map<String, String> parse(String info) {
        Map<String, String> map = new HashMap<>();
        if (info == null) return map;
        for (String pair : info.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            try {
                map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception e) {
                map.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return map;
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
