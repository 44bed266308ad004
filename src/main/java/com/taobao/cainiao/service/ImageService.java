package com.taobao.cainiao.service;

import android.graphics.Bitmap;

/**
 * The logistics pages' image service; its loads answer through {@link ImageLoadCallback}.
 */
public interface ImageService {

    /** the picture of a url, or why there is none */
    interface ImageLoadCallback {

        void onLoaded(String url, Bitmap bitmap);

        void onError(Throwable e);
    }
}
