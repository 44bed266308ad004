/*
 * Builds four-part tracking codes of the form prefix.b.c.d and adds them to URLs as the spm query
 * parameter; the forms without the last argument default that part to "1".
 */
package com.taobao.htao.android.mytaobao.util;

import android.net.Uri;
import android.text.TextUtils;

public class TrackerUtil {
    private static final String SPMA = "a211cm";
    private static final String DOT = ".";
    private static final String EMPTY_VALUE = "0";

    public static String makeSPM(String spmb, String spmc) {
        return makeSPM(spmb, spmc, "1");
    }

    /**
     * Empty or null c and d become "0", but b is concatenated as given, so a null b appears as
     * "null". For example, ("home", "") gives the fixed prefix followed by ".home.0.1".
     */
    public static String makeSPM(String spmb, String spmc, String spmd) {
        return SPMA + DOT + spmb + DOT + (TextUtils.isEmpty(spmc) ? EMPTY_VALUE : spmc) + DOT + (TextUtils.isEmpty(spmd) ? EMPTY_VALUE : spmd);
    }

    public static String appendSPM(String url, String spmb, String spmc) {
        return appendSPM(url, spmb, spmc, "1");
    }

    /**
     * Returns "" rather than null when the URL is empty or the Uri cannot be rebuilt, so callers
     * always get a string.
     */
    public static String appendSPM(String url, String spmb, String spmc, String spmd) {
        String spm = makeSPM(spmb, spmc, spmd);
        if(!TextUtils.isEmpty(url)) {
            Uri uri = UriUtil.appendQueryParameter(url, "spm", spm);
            if(uri != null) {
                return uri.toString();
            }
        }

        return "";
    }
}
