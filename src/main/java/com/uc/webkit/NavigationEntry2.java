/*
 * Abstract view of one navigation entry's URL, original URL, title and favicon.
 */
package com.uc.webkit;

import android.graphics.Bitmap;

public abstract class NavigationEntry2 implements Cloneable {
    public abstract String getUrl();

    public abstract String getTitle();

    public abstract Bitmap getFavicon();

    public abstract String getOriginalUrl();

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Routes Object.clone to copy, so the clone is whatever the subclass builds rather than a
        // field-by-field copy.
        return copy();
    }

    public abstract NavigationEntry2 copy();
}
