/*
 * Callback contract through which a big-image load reports a decoded bitmap, raw GIF bytes, an
 * error path or load progress.
 */
package com.alibaba.mobileim.kit.chat.view;

import android.graphics.Bitmap;

public interface ILoadBigImageView {

    public void onLoadImage(Bitmap bitmap, String path, int from, boolean isSmallImage, int replaceIndex);

    public void onLoadGif(byte[] gifBytes, String path, int replaceIndex);

    public void notifyError(String errorPath, int replaceIndex);

    public void notfiyProgress(int progress, String path);
}
