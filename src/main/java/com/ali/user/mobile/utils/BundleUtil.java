/*
 * Splits a query string into the string extras of a Bundle.
 */
package com.ali.user.mobile.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class BundleUtil {
    /**
     * 把url的query串（a=1&b=2）转成Bundle，串为空时为null
     */
    public static Bundle serialBundle(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            // Pairs without '=' or with an empty key are dropped, so "a=1&=2&b" keeps only a. Keys
            // and values are URL-decoded, and a repeated key keeps its last value.
            if (index > 0) {
                bundle.putString(Uri.decode(pair.substring(0, index)), Uri.decode(pair.substring(index + 1)));
            }
        }
        return bundle;
    }
}
