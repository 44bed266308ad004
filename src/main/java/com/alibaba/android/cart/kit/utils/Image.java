/*
 * Small image helpers. getOriPicLinker strips a suffix from a picture URL to reach the full-size
 * image. setImageViewLayout loads a URL into an ImageView through ACKImageLoader and, once a
 * bitmap arrives, sets the view's width to match the image's aspect ratio at the view's current
 * height.
 */
package com.alibaba.android.cart.kit.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.cart.kit.protocol.image.ACKImageLoadEvent;
import com.alibaba.android.cart.kit.protocol.image.ACKImageLoader;
import com.alibaba.android.cart.kit.protocol.image.ACKImageOption;
import com.alibaba.android.cart.kit.protocol.image.IACKImageLoadListener;

public class Image {

    /**
     * 返回原图路径，比如：
     * 输入图片：https://img.example/rest/123_456_sum.jpg
     * 输出图片：https://img.example/rest/123_456
     * @param optimize 优化前的图片
     *                 主要在获取图片的时候要优化图片尺寸，若后台返回较大规格的图片，
     *                 需要直接获取原图。
     * @return 原图的URL
     */
    public static String getOriPicLinker(String optimize) {
        // 8 is the length of "_sum.jpg", so only that suffix is cut; null and other URLs come back
        // as given.
        if (optimize != null && optimize.endsWith("_sum.jpg")) {
            optimize = optimize.substring(0, optimize.length() - 8);
        }
        return optimize;
    }

    public static void setImageViewLayout(final ImageView imageView, final String url) {
        ACKImageOption imageOption = new ACKImageOption.ImageOptionBuilder().setBizId(97).build();
        ACKImageLoader.loadImage(url, imageView, imageOption,
            new IACKImageLoadListener() {
                @Override
                public void onSuccess(ACKImageLoadEvent event) {
                    Drawable testDrawable = event.drawable;

                    // Only bitmap drawables are measured; other drawable types leave the layout
                    // untouched.
                    if (testDrawable instanceof BitmapDrawable) {

                        int picheight = ((BitmapDrawable) testDrawable).getBitmap().getHeight();
                        int picwidth = ((BitmapDrawable) testDrawable).getBitmap().getWidth();

                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

                        // Width follows the aspect ratio at the height already in the layout
                        // params, which must hold a pixel size. For example, a 300 by 150 bitmap
                        // with height 100 gives width 100 * 2.0 = 200.
                        layoutParams.width = (int) (layoutParams.height * ((double) picwidth / picheight));

                        imageView.setLayoutParams(layoutParams);

                    }
                }
            });
    }
}
