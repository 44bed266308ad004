/*
 * Serves image requests from the native renderer through the adapter held by ImageManager, keyed
 * by a request key. getBitmap first checks for a stored response under that key and answers from
 * it when its status allows. Otherwise it starts a new request and stores that response.
 * onGetImageCallback passes a result to native code and then removes the request from the adapter.
 */
package com.taobao.weex.render.bridge;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.weex.base.CalledByNative;

import tb.ImageManager;
import tb.ImageRequestParams;
import tb.ImageResponse;
import tb.LogUtils;

public class WXImageBridge {

    @CalledByNative
    public static void getBitmap(String instanceId, String url, final int width, final int height, final int wSize, final int hSize, final boolean keepRatio, final String key) {
        // With no URL or no adapter there is nothing to request, so native code gets an immediate
        // failure with error code -1.
        if (TextUtils.isEmpty(url) || ImageManager.getInstance().getAdapter() == null) {
            onGetImageCallback(key, null, -1);
            return;
        }
        ImageResponse oldResponse = ImageManager.getInstance().getAdapter().getResult(key);
        if (oldResponse != null) {
            // A stored response with a null result returns without any callback.
            if (oldResponse.getResult() == null) {
                LogUtils.error("FrameImage Return ImageRequest Should Not Be Null");
                return;
            } else if (oldResponse.getResult().getStatus() == -1) {
                onGetImageCallback(key, null, -1);
                return;
            } else if (oldResponse.getResult().getStatus() == 1) {
                onGetImageCallback(key, oldResponse.getResult().getBitmap(), 0);
                return;
            }
        }
        ImageRequestParams requestParams = new ImageRequestParams(instanceId, url, width, height, wSize, hSize, keepRatio, key);
        ImageResponse response = ImageManager.getInstance().getAdapter().requestImage(requestParams);
        if (response == null) {
            onGetImageCallback(key, null, -1);
            return;
        }
        ImageManager.getInstance().getAdapter().putResult(key, response);
    }

    @CalledByNative
    public static void cancelRequestImage(String key) {
        ImageManager.getInstance();
    }

    public static void onGetImageCallback(String key, Bitmap bitmap, int errorCode) {
        boolean isPremultiplied = false;
        // Bitmap.isPremultiplied needs API 17, so older devices and null bitmaps report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && bitmap != null) {
            isPremultiplied = bitmap.isPremultiplied();
        }
        nativeFrameImageCallback(key, bitmap, errorCode, isPremultiplied);
        // The request is removed only after native code has received the result.
        if (ImageManager.getInstance().getAdapter() != null) {
            ImageManager.getInstance().getAdapter().removeRequest(key);
        }
    }

    private static native void nativeFrameImageCallback(String key, Bitmap bitmap, int errorCode, boolean isPremultiplied);
}
