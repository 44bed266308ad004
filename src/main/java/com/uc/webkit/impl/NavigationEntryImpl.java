/*
 * Fixed snapshot of one navigation entry: url, title, original url and favicon. Copies come from
 * duplicate, which builds a new entry with the same four values.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;

import com.uc.webkit.NavigationEntry2;

import org.chromium.content_public.browser.NavigationEntry;

public final class NavigationEntryImpl extends NavigationEntry2 {

    private final String url, title, originalUrl;

    private final Bitmap favicon;

    /**
     * Never calls super.clone, so despite the throws clause it only returns duplicate().
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return duplicate();
    }

    @Override
    public NavigationEntry2 copy() {
        return duplicate();
    }

    /**
     * Copies the four fields once, so later changes to the source entry do not show here.
     */
    NavigationEntryImpl(NavigationEntry e) {
        url = e.a;
        title = e.b;
        originalUrl = e.c;
        favicon = e.d;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getOriginalUrl() {
        return originalUrl;
    }

    @Override
    public Bitmap getFavicon() {
        return favicon;
    }

    private NavigationEntryImpl(String url, String title, String originalUrl, Bitmap favicon) {
        this.url = url;
        this.title = title;
        this.originalUrl = originalUrl;
        this.favicon = favicon;
    }

    /**
     * The favicon Bitmap reference is shared with the copy, not the pixels: a new Bitmap is never
     * made.
     */
    public synchronized NavigationEntryImpl duplicate()
    {
        return new NavigationEntryImpl(url, title, originalUrl, favicon);
    }
}
