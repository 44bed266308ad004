/*
 * URL helpers. The scheme, host, IP and domain checks delegate to NetUtils, while getFileExtension
 * parses the string itself. getInstance returns an eagerly created singleton, although every other
 * method is static.
 */
package com.uc.webkit;

import android.text.TextUtils;

import com.uc.webkit.net.NetUtils;

import java.util.regex.Pattern;

/**
 * URL utility methods.
 */
public final class UrlUtils2 {

    private static final UrlUtils2 sInstance = new UrlUtils2();

    private UrlUtils2() {}

    public static boolean isSupportedScheme(String scheme) {
        return NetUtils.isSupportedScheme(scheme);
    }

    public static String getHostName(String uriString) {
        return NetUtils.getHostName(uriString);
    }

    public static boolean isIpAddress(String uriString) {
        return NetUtils.isIpAddress(uriString);
    }

    public static String getDomain(String uriString) {
        return NetUtils.getDomain(uriString);
    }

    /**
     * Returns the string extension for the given URL string, or the empty string if not found.
     */
    public static String getFileExtension(String uriString) {
        String extension = "";
        if (!TextUtils.isEmpty(uriString)) {
            String path = uriString;
            int fragmentIndex = path.lastIndexOf('#');
            // The fragment is cut before the query; the > 0 test leaves a leading # in place.
            if (fragmentIndex > 0) {
                path = path.substring(0, fragmentIndex);
            }
            int queryIndex = path.lastIndexOf('?');
            if (queryIndex > 0) {
                path = path.substring(0, queryIndex);
            }
            // Only the last path segment is kept; with no slash, the whole remaining string is
            // used.
            int sanIndex = path.lastIndexOf('/');
            if (sanIndex >= 0) {
                path = path.substring(sanIndex + 1);
            }
            // For example, a/b/file.tar.gz?x=1#top reduces to file.tar.gz and yields gz. A segment
            // with a space or any other character outside this set yields the empty string, as
            // does a segment with no dot.
            if (!path.isEmpty() && Pattern.matches("[a-zA-Z_0-9\\.\\-\\(\\)\\%]+", path)) {
                int dotIndex = path.lastIndexOf('.');
                extension = dotIndex < 0 ? "" : path.substring(dotIndex + 1);
            }
        }
        return extension;
    }

    /**
     * @return the singleton instance of this class.
     */
    public static UrlUtils2 getInstance() {
        return sInstance;
    }
}
