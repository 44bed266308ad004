/*
 * Declares three ways to bind an image into an ImageView: plain, with a float, or with a width and
 * height, each returning an AliImageTicketInterface.
 */
package com.taobao.android;

import android.widget.ImageView;

public interface AliImageCreatorInterface {
    /**
     * 图片最终的目标View
     */
    AliImageTicketInterface into(ImageView imageView);
    AliImageTicketInterface into(ImageView imageView, float scaleType);
    AliImageTicketInterface into(ImageView imageView, int width, int height);
}
