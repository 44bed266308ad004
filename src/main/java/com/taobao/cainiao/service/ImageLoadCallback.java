package com.taobao.cainiao.service;

import android.graphics.Bitmap;

/**
 * The answer of an image load of the logistics pages: the picture of a url, or why there is none.
 */
public interface ImageLoadCallback {

    void onSuccess(String url, Bitmap bitmap);

    void onFailure(Throwable e);
}
