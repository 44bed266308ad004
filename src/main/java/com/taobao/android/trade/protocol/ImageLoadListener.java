/*
 * Receives the outcome of an image load, success or failure, as an ImageLoadEvent.
 */
package com.taobao.android.trade.protocol;

public interface ImageLoadListener {

    void onSuccess(ImageLoadEvent imageLoadEvent);

    void onFailure(ImageLoadEvent imageLoadEvent);
}
