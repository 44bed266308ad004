/*
 * Holds a fixed set of API names, plus one host entry, that may be used without an app-specific
 * license, each mapped to whether the user must be asked first. The constructor seeds every
 * built-in entry with false and then merges entries from IStrategiestService; a remote entry
 * replaces a built-in one of the same name. getInstance creates one shared instance on first use,
 * so the remote merge runs only once per process. containsLicense tells whether a name is a
 * default, and needUserAuth returns its flag.
 */
package com.taobao.wopccore.core;

import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.service.IStrategiestService;
import com.taobao.wopccore.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class WeexDefaultLicense implements DefaultLicense {

    private static WeexDefaultLicense mInstance;
    /**
     * Maps a license name to whether the user must authorize it; only the constructor writes it.
     */
    private Map<String, Boolean> mDefaultLicenseList = new HashMap<>();

    private WeexDefaultLicense() {
        mDefaultLicenseList.put("g.alicdn.com", false);
        mDefaultLicenseList.put("navigator.push", false);
        mDefaultLicenseList.put("navigator.pop", false);
        mDefaultLicenseList.put("location.reload", false);
        mDefaultLicenseList.put("location.replace", false);

        mDefaultLicenseList.put("navigationBar.show", false);
        mDefaultLicenseList.put("navigationBar.hide", false);
        mDefaultLicenseList.put("navigationBar.setTitle", false);
        mDefaultLicenseList.put("navigationBar.setRightItem", false);
        mDefaultLicenseList.put("navigationBar.setStyle", false);

        mDefaultLicenseList.put("connection.getNetworkType", false);
        mDefaultLicenseList.put("connection.getType", false);
        mDefaultLicenseList.put("connection.getDownlinkMax", false);

        mDefaultLicenseList.put("clipboard.setString", false);
        mDefaultLicenseList.put("clipboard.getString", false);

        mDefaultLicenseList.put("globalEvent.addEventListener", false);
        mDefaultLicenseList.put("globalEvent.removeEventListener", false);

        mDefaultLicenseList.put("dom.scrollToElement", false);
        mDefaultLicenseList.put("dom.getComponentRect", false);

        mDefaultLicenseList.put("picker.pickTime", false);
        mDefaultLicenseList.put("picker.pickDate", false);
        mDefaultLicenseList.put("picker.pick", false);

        mDefaultLicenseList.put("animation.transition", false);

        mDefaultLicenseList.put("timer.clearTimeout", false);
        mDefaultLicenseList.put("timer.setTimeout", false);

        mDefaultLicenseList.put("modal.toast", false);
        mDefaultLicenseList.put("modal.alert", false);
        mDefaultLicenseList.put("wxScreen.setOrientation", false);
        mDefaultLicenseList.put("mask", false);

        mDefaultLicenseList.put("rapNav.push", false);
        mDefaultLicenseList.put("rapNav.pop", false);
        mDefaultLicenseList.put("rapNav.setTitle", false);
        mDefaultLicenseList.put("rapNav.navigateToRap", false);

        mDefaultLicenseList.put("rapCommon.isSnipCodeEnv", false);
        mDefaultLicenseList.put("rapCommon.setSharedInfo", false);

        mDefaultLicenseList.put("rapUI.showLoading", false);
        mDefaultLicenseList.put("rapUI.hideLoading", false);

        mDefaultLicenseList.put("rapSharedMemory.put", false);
        mDefaultLicenseList.put("rapSharedMemory.get", false);

        // 在orange中获取白名单
        try {
            // A failing service lookup or mapping read is only logged, and the built-in entries
            // stay as seeded.
            IStrategiestService strategiestService = WopcServiceManager.getService(IStrategiestService.class);
            if (strategiestService != null) {
                Map<String, String> extendMapping = strategiestService.getWeexDefaultLicense();
                // A null or empty remote mapping changes nothing and is logged as an error.
                if (extendMapping != null && !extendMapping.isEmpty()) {
                    for (String s : extendMapping.keySet()) {
                        String value = extendMapping.get(s);
                        // Only the exact string "true" gives true; null, "TRUE" or "1" give false,
                        // and such a key is still added as a default license.
                        boolean is = "true".equals(value);
                        mDefaultLicenseList.put(s, is);
                    }
                    LogUtils.d("[WopcCache]", "orange get wopc_default_licenses success");
                } else {
                    LogUtils.d("[WopcCache]", "orange get wopc_default_licenses error");
                }
            }
        } catch (Exception e) {
            LogUtils.d("[WopcCache]", "orange get wopc_default_licenses error");
        }
    }

    public static WeexDefaultLicense getInstance() {
        // Built on the first call; later calls return the same object and never re-read the remote
        // mapping.
        if (null == mInstance) {
            mInstance = new WeexDefaultLicense();
        }
        return mInstance;
    }

    @Override
    public boolean containsLicense(String license) {
        if (mDefaultLicenseList == null) {
            return false;
        }

        return mDefaultLicenseList.containsKey(license);
    }

    @Override
    public boolean needUserAuth(String license) {
        if (mDefaultLicenseList == null) {
            return false;
        }
        // An unknown name also yields false, the same as a known name that needs no prompt, so
        // callers must use containsLicense to tell the two apart.
        if (mDefaultLicenseList.containsKey(license)) {
            return mDefaultLicenseList.get(license);
        }
        return false;
    }
}
