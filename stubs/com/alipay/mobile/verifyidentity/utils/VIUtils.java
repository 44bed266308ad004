// Stand-in for Alipay's identity verification SDK (com.alipay.mobile.verifyidentity): its helpers; called members only.
package com.alipay.mobile.verifyidentity.utils;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class VIUtils {
    /** A JSON object's entries as a bundle of strings; entries without a value are left out. */
    public static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json != null) {
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                if (entry.getValue() != null) {
                    bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return bundle;
    }
}
