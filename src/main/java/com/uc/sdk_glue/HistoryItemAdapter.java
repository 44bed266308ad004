/*
 * Wraps a NavigationEntry2 as a WebHistoryItem, forwarding the favicon, the title and both URLs to
 * the entry. A null entry is allowed: every getter then returns null instead of throwing.
 */
package com.uc.sdk_glue;

import android.graphics.Bitmap;

import com.uc.webkit.NavigationEntry2;
import com.uc.webview.export.WebHistoryItem;

public final class HistoryItemAdapter extends WebHistoryItem {
    private NavigationEntry2 item;

    public HistoryItemAdapter(NavigationEntry2 item) {
        this.item = item;
    }

    @Override
    public final Bitmap getFavicon() {
        if (this.item != null) {
            return this.item.getFavicon();
        }
        return null;
    }

    @Override
    public final String getOriginalUrl() {
        return this.item != null ? this.item.getOriginalUrl() : null;
    }

    @Override
    public final String getTitle() {
        return this.item != null ? this.item.getTitle() : null;
    }

    @Override
    public final String getUrl() {
        return this.item != null ? this.item.getUrl() : null;
    }
}
