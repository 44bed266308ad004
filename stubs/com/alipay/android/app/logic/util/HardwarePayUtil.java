/*
 * Stand-in for the Alipay mini pay SDK's hardware pay helper (com.alipay.android.app.logic.util.HardwarePayUtil):
 * tells the server which hardware payments (fingerprint) the device offers; with no fingerprint
 * service on this device it adds none.
 */
package com.alipay.android.app.logic.util;

import android.content.Context;

import com.alipay.android.app.json.JSONObject;

public class HardwarePayUtil {
    private static final HardwarePayUtil INSTANCE = new HardwarePayUtil();

    public static HardwarePayUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int type, JSONObject request) {
        if (context.getSystemService("fingerprint") == null) {
            return;
        }
        try {
            request.put("hardware_pay", "fingerprint");
        } catch (Exception e) {
            // a plain key and string: never fails
        }
    }
}
