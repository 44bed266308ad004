package com.taobao.search.common.uikit;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** The search cells' picture addresses: the picture itself, without the size suffix of a resized copy. */
public class ImageMatcher {

    /** "_120x120.jpg", "_120x120q90.jpg_.webp" and the like after the picture's own name. */
    private static final Pattern SIZE_SUFFIX = Pattern.compile("_\\d+x\\d+(q\\d+)?\\.(jpg|jpeg|png|webp)(_\\.webp)?$");

    public static String getBaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return SIZE_SUFFIX.matcher(url).replaceFirst("");
    }
}
