/*
 * Stand-in for the browser engine's URL helpers (com.uc.webkit.net.NetUtils): whether the engine
 * loads a scheme, and a URL's host, whether that host is an IP address, and its registrable
 * domain (the last two labels, or three where the second last is a short generic label such as
 * "com.cn"), read with android.net.Uri.
 */
package com.uc.webkit.net;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class NetUtils {

    private static final List<String> SCHEMES = Arrays.asList(
            "http", "https", "file", "data", "about", "javascript", "content", "blob", "ws", "wss");
    private static final List<String> GENERIC = Arrays.asList("com", "net", "org", "gov", "edu", "co", "ac");
    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    private NetUtils() {
    }

    public static boolean isSupportedScheme(String scheme) {
        return scheme != null && SCHEMES.contains(scheme.toLowerCase(Locale.US));
    }

    /** The host of the URL, or null where it has none. */
    public static String getHostName(String uriString) {
        return TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString).getHost();
    }

    public static boolean isIpAddress(String uriString) {
        String host = getHostName(uriString);
        return host != null && (IPV4.matcher(host).matches() || host.indexOf(':') >= 0);
    }

    /** The registrable domain of the URL's host; the host itself for an IP address. */
    public static String getDomain(String uriString) {
        String host = getHostName(uriString);
        if (host == null || isIpAddress(uriString)) {
            return host;
        }
        String[] labels = host.split("\\.");
        int n = labels.length;
        if (n <= 2) {
            return host;
        }
        int keep = GENERIC.contains(labels[n - 2]) && labels[n - 1].length() == 2 ? 3 : 2;
        return TextUtils.join(".", Arrays.copyOfRange(labels, n - keep, n));
    }
}
