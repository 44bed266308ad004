package com.taobao.cainiao.service;

import android.graphics.Bitmap;

/**
 * The answer of an image load of the logistics pages: the picture of a url, or why there is none.
 * The pages write it in two forms (onSuccess/onFailure and onLoaded/onFailed); an answer reaches
 * the form that the callback implements.
 */
public interface ImageLoadCallback {

    default void onSuccess(String url, Bitmap bitmap) {
        onLoaded(url, bitmap);
    }

    default void onFailure(Throwable e) {
        onFailed(e);
    }

    default void onLoaded(String url, Bitmap bitmap) {
        onSuccess(url, bitmap);
    }

    default void onFailed(Throwable e) {
        onFailure(e);
    }
}
