package com.taobao.wopccore.service;

import android.widget.ImageView;

/**
 * The host's image loader for the open platform's views (the auth dialog's icons).
 */
public interface IImageService {
    void setImageUrl(ImageView imageView, String url);
}
