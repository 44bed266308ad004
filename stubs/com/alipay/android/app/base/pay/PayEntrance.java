/*
 * Stand-in for the Alipay mini pay SDK's pay entrance (com.alipay.android.app.base.pay.PayEntrance),
 * which runs an order through the payment server. The server is outside: the answer comes from the
 * file pay.json in the folder that the system property "alipay.response.dir" names
 * ({"resultStatus": "...", "memo": "...", "result": "..."}), as for PayTask; with no such file the
 * pay fails with the SDK's network error status "6002".
 */
package com.alipay.android.app.base.pay;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PayEntrance {

    /**
     * What a waiting pay call blocks on until its trade ends.
     */
    public static class PayResult {
        public String result;
    }

    public static String pay(String orderInfo) {
        String status = "6002";
        String memo = "network error";
        String result = "";
        String dir = System.getProperty("alipay.response.dir");
        File file = dir == null ? null : new File(dir, "pay.json");
        if (file != null && file.isFile()) {
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                status = json.optString("resultStatus", "4000");
                memo = json.optString("memo", "");
                result = json.optString("result", "");
            } catch (Exception e) {
                status = "4000";
                memo = String.valueOf(e);
            }
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
