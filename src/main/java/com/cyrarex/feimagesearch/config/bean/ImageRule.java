package com.cyrarex.feimagesearch.config.bean;

import android.text.TextUtils;

/**
 * The picture rule of one network type: the smallest side (px) that a picture must exceed to be
 * searched. The remote rule string holds that size; a rule without one keeps the default.
 */
public class ImageRule {
    public static final String NET_TYPE_WIFI = "wifi";
    public static final String NET_TYPE_4G = "4g";
    public static final String NET_TYPE_3G = "3g";
    public static final String NET_TYPE_2G = "2g";
    public static final String NET_TYPE_OTHER = "other";

    private static final int DEFAULT_MIN_SIZE = 0;

    public final String netType;
    public int minSize = DEFAULT_MIN_SIZE;

    public ImageRule(String netType) {
        this.netType = netType;
    }

    public ImageRule(String netType, String rule) {
        this(netType);
        if (!TextUtils.isEmpty(rule)) {
            try {
                minSize = Integer.parseInt(rule.trim());
            } catch (NumberFormatException ignored) {
            }
        }
    }
}
