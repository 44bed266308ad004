/*
 * Reads and writes the hng cookie through the WebView CookieManager. A lazily created singleton
 * holds a regex compiled on the first read; reading extracts the hng value from the cookie header
 * for a URL, and writing sets the same value on the .taobao.com and .tmall.com domains and then
 * syncs.
 */
package com.taobao.htao.android.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 接口CookieUtil.java 工具类，用于Cookie相关操作
 *
 */
public class CookieUtil {

    public static final String DOMAIN_TAOBAO = ".taobao.com";
    public static final String DOMAIN_TMALL = ".tmall.com";

    private Pattern pattern;
    private static CookieUtil mInstance;

    private CookieUtil() {
    }

    /**
     * Creates the single instance on the first call and returns it afterwards.
     */
    public static CookieUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CookieUtil();
        }

        return mInstance;
    }

    public String readHngFromCookie(Context context, String url) {
        String cookie = CookieManager.getInstance().getCookie(
                url);
        String hngCookie = null;
        if (!TextUtils.isEmpty(cookie)) {
            if (pattern == null) {
                // Matches hng at the start of the header or after a ';' plus optional spaces, and
                // captures up to the next ';'. For example "a=1; hng=HK|zh-HK|HKD|344; b=2" yields
                // HK|zh-HK|HKD|344, while "xhng=1" does not match.
                pattern = Pattern.compile("(?:^|;)\\s*hng=([^;]*)");
            }
            Matcher matcher = pattern.matcher(cookie);
            if (matcher.find()) {
                hngCookie = matcher.group(1);
            }
        }

        // A missing cookie, no match and an empty value all end here, so the method returns an
        // empty string and never null.
        if (TextUtils.isEmpty(hngCookie)) {
            hngCookie = "";
        }

        return hngCookie;
    }

    /**
     * 设置hngCookie至webview. domains: .taobao.com / .tmall.com
     */
    public void writeHngToCookie(Context context, String hngCookie) {
        // Does nothing for a null context or an empty value; otherwise it writes "hng=<value>" to
        // both domains. CookieSyncManager is created before use, and sync() flushes the new
        // cookies.
        if (context != null && !TextUtils.isEmpty(hngCookie)) {
            String hng = String.format("hng=%s", hngCookie);
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().setAcceptCookie(true);
            //设置两个domains后同步
            CookieManager.getInstance().setCookie(DOMAIN_TAOBAO, hng);
            CookieManager.getInstance().setCookie(DOMAIN_TMALL, hng);
            CookieSyncManager.getInstance().sync();
        }
    }
}
