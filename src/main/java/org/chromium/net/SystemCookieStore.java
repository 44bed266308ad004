/*
 * Gives native code access to the platform CookieManager for setting, reading, flushing and
 * removing cookies. Each call fetches the manager afresh and does nothing, or returns an empty
 * string, when none can be obtained. Lollipop and later use the callback-taking or flush APIs, and
 * older releases use the synchronous calls. WebSocket URLs are rewritten to their HTTP equivalents
 * before a lookup or store. The class also reports the Chrome version found in the system WebView
 * user agent, when a global setting enables it, cached per instance and in shared preferences.
 */
package org.chromium.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.global_settings.GlobalSettings;

@JNINamespace("android_webview::uc")
public class SystemCookieStore {
    /**
     * Native store handle passed in by create and kept for the object's lifetime.
     */
    private final long nativeStore;

    private SystemCookieStore(long nativeStore) {
        this.nativeStore = nativeStore;
    }

    @CalledByNativeUC
    public static SystemCookieStore create(long cookieStore) {
        return new SystemCookieStore(cookieStore);
    }

    /**
     * If the calling thread has no Looper, one is prepared before the CookieManager is requested.
     * Any exception is printed and turned into null, and every caller checks for null before use.
     */
    private static CookieManager getCookieManager() {
    	CookieManager cm = null;
    	try {
    		if (Looper.myLooper() == null) {
    			Looper.prepare();
    		}
    		cm = CookieManager.getInstance();
    	} catch (Exception e) {
    		com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
    		cm = null;
    	}
    	return cm;
    }

    @CalledByNativeUC
    public void setCookie(String url, String value) {
        // Cookies are stored under the HTTP form of a WebSocket URL, so getCookie applies the same
        // rewrite to find them again.
        url = normalizeCookieUrl(url);
        if (getCookieManager() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getCookieManager().setCookie(url, value, new SetCookieCallback(this));
            } else {
                getCookieManager().setCookie(url, value);
            }
        }
    }

    @CalledByNativeUC
    public void removeSessionCookies() {
        if (getCookieManager() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getCookieManager().removeSessionCookies(new RemoveSessionCookiesCallback(this));
            } else {
                getCookieManager().removeSessionCookie();
            }
        }
    }

    @CalledByNativeUC
    public void flushCookieStore() {
        // Flushing is only done on Lollipop and later. On older releases this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getCookieManager() != null) {
                getCookieManager().flush();
            }
        }
    }

    @CalledByNativeUC
    public String getCookie(String url) {
        url = normalizeCookieUrl(url);
        return getCookieManager() != null ? getCookieManager().getCookie(url) : "";
    }

    @CalledByNativeUC
    public void removeAllCookie() {
        if (getCookieManager() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getCookieManager().removeAllCookies(new RemoveAllCookiesCallback(this));
            } else {
                getCookieManager().removeAllCookie();
            }
        }
    }

    private static String normalizeCookieUrl(String url) {
        if (url.startsWith("ws://")) {
            url = "http://" + url.substring(5);
        } else if (url.startsWith("wss://")) {
            url = "https://" + url.substring(6);
        }
        return url;
    }

    private String cachedWebViewVersion = null;

    @CalledByNativeUC
    public String getSystemWebViewVersion() {
        // The result is computed once per instance. When the setting is off, the cached value is
        // an empty string.
        if (cachedWebViewVersion == null) {
            if (!GlobalSettings.getInstance().getBoolValue("EnableSameSiteCookieDegradation")) {
                Log.rInfo("SystemCookieStore", "EnableSameSiteCookieDegradation=false");
                cachedWebViewVersion = "";
            } else {
                SharedPreferences prefs = ContextUtils.getAppSharedPreferences();
                String prefsName = "android-system-webview-version";
                String version = prefs.getString(prefsName, null);
                if (version == null) {
                    String ua = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // Captures the dotted digits between "Chrome/" and the following
                        // whitespace. For example, "... Chrome/74.0.3729.136 Mobile ..." gives
                        // "74.0.3729.136". Below API 17 the lookup is skipped and the result stays
                        // empty.
                        Pattern p = Pattern.compile("(Chrome/)([\\d\\.]+)\\s");
                        try {
                            Log.rInfo("SystemCookieStore", "before android.webkit.WebSettings.getDefaultUserAgent");
                            Context context = ContextUtils.getApplicationContext();
                            Matcher m = p.matcher(WebSettings.getDefaultUserAgent(context));
                            if (m.find()) {
                                ua = m.group(2);
                            }
                            Log.rInfo("SystemCookieStore", "after android.webkit.WebSettings.getDefaultUserAgent");
                        } catch (Throwable t) {
                            // An unreadable user agent leaves the version empty.
                        }
                    }
                    // version is null at this point, so the result is always written, even when it
                    // is empty. Later runs read it back from preferences and skip the user-agent
                    // lookup.
                    if (!ua.equals(version)) {
                        prefs.edit().putString(prefsName, ua).apply();
                        version = ua;
                    }
                }
                if (version != null) {
                    cachedWebViewVersion = version;
                } else {
                    cachedWebViewVersion = "";
                }
            }
        }
        return cachedWebViewVersion;
    }
}
