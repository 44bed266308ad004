/*
 * Builds a LicenseList from JSON: the app key and its type, then one name-to-auth-flag map for
 * each key of "apiMap". Server domains from "serverDomainList" are stored under license type "4",
 * each with the flag false.
 */
package com.taobao.wopccore.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.auth.model.LicenseList;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LicensesUtils {

    public static LicenseList parseLicenseList(JSONObject json) {
        if (json == null) {
            return null;
        }
        LicenseList licenseList = new LicenseList();

        licenseList.appKey = json.getString("appKey");
        licenseList.appKeyType = json.getString("appKeyType");

        JSONObject apiMap = json.getJSONObject("apiMap");
        Map<String, Boolean> childLicense;
        if (apiMap != null) {
            Set<String> keys = apiMap.keySet();
            for (String key : keys) {
                JSONArray jsonArray = apiMap.getJSONArray(key);
                childLicense = new HashMap<String, Boolean>();
                for (Object object : jsonArray) {
                    JSONObject jsonObject = (JSONObject) object;
                    String name = jsonObject.getString("name");
                    // Entries without a name are skipped and a missing auth reads as false. A
                    // repeated name keeps the flag of its last entry.
                    if (TextUtils.isEmpty(name)) continue;
                    boolean needAuth = jsonObject.getBooleanValue("auth");
                    childLicense.put(name, needAuth);
                }
                licenseList.addLicense(key, childLicense);
            }
        }

        JSONArray httpList = json.getJSONArray("serverDomainList");
        // An absent or empty list adds no type "4" entry, and empty domain strings are skipped.
        if (httpList != null && !httpList.isEmpty()) {
            childLicense = new HashMap<String, Boolean>();
            for (Object httpDomain : httpList) {
                if (TextUtils.isEmpty((String) httpDomain)) continue;
                childLicense.put((String) httpDomain, false);
            }
            // 服务端域名白名单的类型
            licenseList.addLicense("4", childLicense);
        }

        return licenseList;
    }

}
