/*
 * Stand-in for the UC web view SDK's history entry (com.uc.webview.export.WebHistoryItem).
 */
package com.uc.webview.export;

import android.graphics.Bitmap;

public abstract class WebHistoryItem {
    public abstract Bitmap getFavicon();
    public abstract String getOriginalUrl();
    public abstract String getTitle();
    public abstract String getUrl();
}
