/*
 * Stand-in for the Dinamic template SDK's extension (com.taobao.android.dinamic.ext.DinamicExt),
 * which registers the extension's views and parsers with the Dinamic engine; the template
 * renderer is not in this app, so it registers none. Called members only.
 */
package com.taobao.android.dinamic.ext;

public class DinamicExt {

    private static boolean initialized;

    public static synchronized void initDinamic() {
        initialized = true;
    }
}
