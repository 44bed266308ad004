package com.taobao.cainiao.logistic.util;

import android.text.TextUtils;

import tb.ConfigManager;

/**
 * Checks of the logistics detail page.
 */
public final class LogisticUtils {

    private LogisticUtils() {
    }

    /**
     * Whether the host's business service can fetch the trace of a company itself: its code is
     * one of the comma separated codes of the config {@code logistic_detail.craw_supported_cps}.
     */
    public static boolean isCrawSupported(String brandCode) {
        if (TextUtils.isEmpty(brandCode)) {
            return false;
        }
        String codes = ConfigManager.getInstance().getConfig("logistic_detail", "craw_supported_cps", "");
        for (String code : codes.split(",")) {
            if (brandCode.equals(code.trim())) {
                return true;
            }
        }
        return false;
    }
}
