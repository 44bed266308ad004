package com.taobao.android.shop.util;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Page tracking helpers of the shop pages.
 */
public class DensityUtils {

    /** the spm-cnt of the page shown now, as a tab of the shop page gives it */
    public static void setSpmCnt(String spmCnt) {
        Map<String, String> properties = new HashMap<>();
        properties.put("spm-cnt", spmCnt);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(properties);
    }
}
