/*
 * Stand-in for the browser engine's contents client (org.chromium.android_webview.z, its build
 * shortens the names): only its two records that the provider reads, a menu item or error a (id a,
 * label b) and a resource request b (url a, main frame b, redirect c, user gesture d, method e,
 * headers f).
 */
package org.chromium.android_webview;

import java.util.Map;

public abstract class z {

    public static class a {
        public int a;
        public String b;
    }

    public static class b {
        public String a;
        public boolean b;
        public boolean c;
        public boolean d;
        public String e;
        public Map<String, String> f;
    }
}
