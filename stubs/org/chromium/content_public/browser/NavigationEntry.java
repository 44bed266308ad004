/*
 * Stand-in for the browser engine's history entry (org.chromium.content_public.browser.NavigationEntry,
 * its fields shortened by the engine's build): url a, title b, original url c, favicon d.
 */
package org.chromium.content_public.browser;

import android.graphics.Bitmap;

public class NavigationEntry {
    public final int index;
    public final String a;
    public final String virtualUrl;
    public final String c;
    public final String b;
    public final Bitmap d;
    public final int transition;

    public NavigationEntry(int index, String url, String virtualUrl, String originalUrl, String title, Bitmap favicon, int transition) {
        this.index = index;
        this.a = url;
        this.virtualUrl = virtualUrl;
        this.c = originalUrl;
        this.b = title;
        this.d = favicon;
        this.transition = transition;
    }
}
