/*
 * Abstracts the image loader the page engine uses. Drawables and backgrounds are loaded by url and
 * quality, and getImageRealURL resolves the url actually fetched. Downloads can be paused and
 * resumed, while recycle and destroy release the loader's resources.
 */
package com.taobao.weapp.adapter;

import android.view.View;
import android.widget.ImageView;

/**
 * 图片下载适配器接口: loads the images of a page into its views.
 */
public interface WeAppImageDownloadAdapter {

    boolean setImageDrawable(String url, ImageView view, View protectedView, WeAppImageQuality quality);

    boolean setBackgroundDrawable(String url, View view, View protectedView, WeAppImageQuality quality);

    String getImageRealURL(View view, View protectedView, String url, WeAppImageQuality quality, boolean isSharpen);

    void pauseImageDownload();

    void resumeImageDownload();

    void recycle();

    void destroy();
}
