// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK; the real one only talks to the Alipay app
// and servers, which these machines do not have). payV2 answers at once with the result map of a
// payment the user cancelled: resultStatus 6001, result "", memo 用户中途取消.
// Only a test may make the next answer paid: set nextResultStatus = "9000"; the answer then
// carries an alipay_trade_app_pay_response with a made-up trade_no and the order's out_trade_no
// and total_amount. It goes back to cancelled once used.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    /** Test switch: the resultStatus of the next answer ("9000" paid). */
    public static String nextResultStatus = "6001";

    private static int tradeCounter = 0;

    /**
     * The activity is ignored here; the real PayTask uses it to open Alipay's payment screen.
     */
    public PayTask(Activity activity) {
    }

    /**
     * This stub answers at once, while the real payV2 blocks its thread until the user finishes
     * paying in Alipay.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus;
            nextResultStatus = "6001";
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        if ("9000".equals(status)) {
            String tradeNo;
            synchronized (PayTask.class) {
                tradeNo = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())
                        + String.format(Locale.CHINA, "22001400%012d", ++tradeCounter);
            }
            String order = decode(orderInfo);
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\","
                    + "\"out_trade_no\":\"" + find(order, "out_trade_no") + "\","
                    + "\"trade_no\":\"" + tradeNo + "\","
                    + "\"total_amount\":\"" + find(order, "total_amount") + "\"},"
                    + "\"sign_type\":\"RSA2\"}");
            result.put("memo", "");
        } else {
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s == null ? "" : s;
        }
    }

    /** The value of a "name":"value" field in the order's biz_content, "" if it has none. */
    private static String find(String order, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(order);
        return m.find() ? m.group(1) : "";
    }
}
