/*
 * Lazily created singleton holding the JS bridge licences that are granted by default, read once
 * from the strategies service on first use. Each entry maps a licence to whether the user must
 * still authorise it. Because the map is filled only in the constructor, later strategy changes do
 * not reach the cached instance.
 */
package com.taobao.wopccore.core;

import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.service.IStrategiestService;
import com.taobao.wopccore.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The JS bridge APIs that pass without the app's licence list: those that the remote strategy
 * names (a value of "true" means the user must still authorise).
 */
public class H5DefaultLicense implements DefaultLicense {
    private static H5DefaultLicense mInstance;
    private Map<String, Boolean> mDefaultLicenseList = new HashMap<>();

    private H5DefaultLicense() {
        try {
            IStrategiestService strategiestService = WopcServiceManager.getService(IStrategiestService.class);
            if (strategiestService != null) {
                Map<String, String> extendMapping = strategiestService.getH5DefaultLicense();
                if (extendMapping != null) {
                    for (Map.Entry<String, String> entry : extendMapping.entrySet()) {
                        // Any value other than exactly "true", including null or "TRUE", means no
                        // user authorisation. The licence still counts as contained.
                        mDefaultLicenseList.put(entry.getKey(), "true".equals(entry.getValue()));
                    }
                }
            }
        } catch (Exception e) {
            // A failure leaves whatever entries were read so far, and the instance is still
            // created and cached.
            LogUtils.d("[WopcCache]", "orange get wopc_h5_default_licenses error");
        }
    }

    public static H5DefaultLicense getInstance() {
        if (null == mInstance) {
            mInstance = new H5DefaultLicense();
        }
        return mInstance;
    }

    @Override
    public boolean containsLicense(String license) {
        return mDefaultLicenseList.containsKey(license);
    }

    @Override
    public boolean needUserAuth(String license) {
        Boolean need = mDefaultLicenseList.get(license);
        // An absent licence gives false, the same as one mapped to false.
        return need != null && need;
    }
}
