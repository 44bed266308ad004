/*
 * Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app, the newer SDK): authorizes the
 * user's Alipay account on the authorization server. Here the answer comes from the file
 * auth.json in the folder that the system property "alipay.response.dir" names
 * ({"resultStatus": "...", "memo": "...", "result": "..."}); with no such file the call fails with
 * the SDK's network error status "6002". authV2 blocks until the answer is there.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public static final String DIR_PROPERTY = "alipay.response.dir";

    private final Activity mActivity;

    public AuthTask(Activity activity) {
        mActivity = activity;
    }

    /** Returns resultStatus, memo and result; isShowLoading has no effect here. */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        String status = "6002";
        String memo = "network error";
        String result = "";
        String dir = System.getProperty(DIR_PROPERTY);
        File file = dir == null ? null : new File(dir, "auth.json");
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
        Map<String, String> map = new HashMap<String, String>();
        map.put("resultStatus", status);
        map.put("memo", memo);
        map.put("result", result);
        return map;
    }
}
