/*
 * Process-wide map from app key to licence list, shared across threads through a concurrent map.
 */
package com.taobao.wopccore.core;

import com.taobao.wopccore.auth.model.LicenseList;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The licence lists fetched this run, by app key.
 */
public class LicenseListCache {
    private static final Map<String, LicenseList> sLicenseLists = new ConcurrentHashMap<>();

    public static void add(String appKey, LicenseList licenseList) {
        // ConcurrentHashMap rejects null keys and values, so nulls are dropped here. Reads with a
        // null key return false or null instead of throwing.
        if (appKey != null && licenseList != null) {
            sLicenseLists.put(appKey, licenseList);
        }
    }

    public static boolean containsLicenseList(String appKey) {
        return appKey != null && sLicenseLists.containsKey(appKey);
    }

    public static LicenseList get(String appKey) {
        return appKey == null ? null : sLicenseLists.get(appKey);
    }
}
