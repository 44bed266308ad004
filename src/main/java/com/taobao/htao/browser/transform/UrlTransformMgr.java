package com.taobao.htao.browser.transform;

/**
 * Turns the link a browser page was opened with into the url it loads: a link without scheme
 * ("//host/path") gets https.
 */
public class UrlTransformMgr {

    private static final UrlTransformMgr INSTANCE = new UrlTransformMgr();

    public static UrlTransformMgr getInstance() {
        return INSTANCE;
    }

    public String transform(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }
}
