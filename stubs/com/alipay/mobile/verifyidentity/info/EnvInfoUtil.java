// Stand-in for Alipay's identity verification SDK (com.alipay.mobile.verifyidentity): the device environment that a
// verification server is told, read from the device (no biometric module is in this build); called members only.
package com.alipay.mobile.verifyidentity.info;

import android.os.Build;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EnvInfoUtil {

    public static Map<String, Object> getBaseEnvData() {
        Map<String, Object> env = new HashMap<>();
        env.put("osType", "android");
        env.put("osVersion", Build.VERSION.RELEASE);
        env.put("brand", Build.BRAND);
        env.put("model", Build.MODEL);
        return env;
    }

    /** No biometric module: an empty description. */
    public static String getBioMetaInfo() {
        return "";
    }

    /** The base environment with the caller's action info, as a JSON string. */
    public static String getEnvData(Bundle actionInfo) {
        JSONObject env = new JSONObject(getBaseEnvData());
        if (actionInfo != null) {
            for (String key : actionInfo.keySet()) {
                env.put(key, actionInfo.get(key));
            }
        }
        return env.toJSONString();
    }
}
