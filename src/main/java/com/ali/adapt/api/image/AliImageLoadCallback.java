package com.ali.adapt.api.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * Told of a download's image, or that the url could not be loaded.
 */
public interface AliImageLoadCallback {

    void onDownloadSuccess(String url, BitmapDrawable drawable);

    void onDownloadFailed(String url);
}
