package com.taobao.android.order.kit.utils;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.tao.purchase.inject.Definition;

public interface ImageManager extends Definition {

    /**
     * load image
     *
     * @param url
     * @param view
     */
    public void loadImage(String url,
                          AliImageView view
    );

    /**
     * load image
     *
     * @param url
     * @param view
     * @param option
     */
    public void loadImage(String url,
                          AliImageView view,
                          ImageOption option
    );

    /**
     * load image
     *
     * @param url
     * @param view
     * @param option
     * @param listener
     */
    public void loadImage(String url,
                          AliImageView view,
                          ImageOption option,
                          ImageLoadListener listener
    );

}
