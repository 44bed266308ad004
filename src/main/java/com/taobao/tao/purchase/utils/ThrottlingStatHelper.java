package com.taobao.tao.purchase.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether the order page came through the throttling queue, and the queue values its intent
 * carries ("throttling_" extras), for the page data event.
 */
public class ThrottlingStatHelper {

    private static boolean throttling;

    public static boolean isThrottling() {
        return throttling;
    }

    public static void setThrottling(boolean isThrottling) {
        throttling = isThrottling;
    }

    public static Map<String, String> getThrottlingParams(Activity activity, Intent intent) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            if (key.startsWith("throttling_")) {
                params.put(key, String.valueOf(extras.get(key)));
            }
        }
        return params;
    }
}
