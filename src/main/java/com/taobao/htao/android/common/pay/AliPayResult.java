package com.taobao.htao.android.common.pay;

import java.util.HashMap;
import java.util.Map;

/**
 * The result text of a paid order: key="value" pairs joined by '&', such as
 * out_trade_no="1"&success="true". The order counts as paid when success is "true".
 */
public class AliPayResult {
    private final Map<String, String> values = new HashMap<String, String>();

    public static AliPayResult parse(String result) {
        AliPayResult payResult = new AliPayResult();
        if (result != null) {
            for (String pair : result.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = pair.substring(eq + 1).trim();
                    if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    payResult.values.put(pair.substring(0, eq).trim(), value);
                }
            }
        }
        return payResult;
    }

    public boolean isSuccess() {
        return "true".equals(values.get("success"));
    }
}
