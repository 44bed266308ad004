package com.alibaba.android.cart.kit.protocol.image;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.tao.purchase.inject.Definition;

/**
 * 图片加载接口 支持{@link ACKImageOption}
 */
public interface IACKImageManager extends Definition {

    /**
     * 加载图片
     * @param url               图片url
     * @param aliImageView      目标view
     */
    void loadImage(String url, AliImageView aliImageView);

    /**
     * 加载图片
     * @param url               图片url
     * @param aliImageView      目标view
     * @param option            加载选项
     */
    void loadImage(String url, AliImageView aliImageView, ACKImageOption option);

    /**
     * 加载图片
     * @param url               图片url
     * @param aliImageView      目标view
     * @param option            加载选项
     * @param listener          回调
     */
    void loadImage(String url, AliImageView aliImageView, ACKImageOption option, IACKImageLoadListener listener);
}
