package com.taobao.android.miniimage;

import tb.JSCallbackContext;

/**
 * Saves an image of a mini app page for saveImage; it answers through the call's callback.
 */
class ImageSaver {

    private final JSCallbackContext mContext;

    ImageSaver(JSCallbackContext context) {
        mContext = context;
    }
}
