/*
 * Declares a single call taking the target AliImageView and the image URL.
 */
package com.taobao.android.filleritem.protocol;

import com.alibaba.android.imagecompat.AliImageView;

/**
 * 凑单页加载商品图片的接口，由宿主实现
 */
public interface ImageLoader {

    void load(AliImageView imageView, String imageURL);
}
