/*
 * Carries image-load settings from callers to an ImageManager: business id, sharpening,
 * placeholders, scale types, target size, corner size and a few flags. ImageOptionBuilder holds
 * matching private fields; the constructor copies them, and build() simply calls that constructor.
 * Only bizId and enableSharpen have builder setters, so callers set other values on the public
 * fields after construction, as ImageManagerHelper does. Anything not set keeps its Java default
 * of 0, false or null.
 */
package com.taobao.android.order.kit.utils;

import android.widget.ImageView;

/**
 * 图片加载参数封装
 */
public class ImageOption {
    public int bizId;
    public String moduleName;
    public boolean enableSharpen;
    public int loadingPlaceholderResId;
    public int failurePlaceholderResId;
    public boolean isFixWidth;
    public boolean isFixHeight;
    public ImageView.ScaleType successImageScaleType;
    public ImageView.ScaleType failureImageScaleType;
    public ImageView.ScaleType loadingImageScaleType;

    public int width;
    public int height;
    public int cornerSize;
    public boolean isOriginalPic;
    /**
     * tag has no builder counterpart and is not copied by the constructor, so it always starts
     * null.
     */
    public Object tag;

    /**
     * Copies every builder field except tag. The option and the builder are then independent, so
     * one builder can produce several options.
     */
    public ImageOption(ImageOptionBuilder imageOptionBuilder) {
        bizId = imageOptionBuilder.bizId;
        moduleName = imageOptionBuilder.moduleName;
        enableSharpen = imageOptionBuilder.enableSharpen;
        loadingPlaceholderResId = imageOptionBuilder.loadingPlaceholderResId;
        failurePlaceholderResId = imageOptionBuilder.failurePlaceholderResId;
        successImageScaleType = imageOptionBuilder.successImageScaleType;
        failureImageScaleType = imageOptionBuilder.failureImageScaleType;
        loadingImageScaleType = imageOptionBuilder.loadingImageScaleType;

        width = imageOptionBuilder.width;
        height = imageOptionBuilder.height;
        isFixHeight = imageOptionBuilder.isFixHeight;
        isFixWidth = imageOptionBuilder.isFixWidth;
        isOriginalPic = imageOptionBuilder.isOriginalPic;
        cornerSize = imageOptionBuilder.cornerSize;

    }


    /**
     * Fields other than bizId and enableSharpen cannot be set here, so any option built from this
     * builder has them at their defaults.
     */
    public static class ImageOptionBuilder {
        private int bizId;
        private String moduleName;
        private boolean enableSharpen;
        private int loadingPlaceholderResId;
        private int failurePlaceholderResId;
        private boolean isFixWidth;
        private boolean isFixHeight;
        private ImageView.ScaleType successImageScaleType;
        private ImageView.ScaleType failureImageScaleType;
        private ImageView.ScaleType loadingImageScaleType;

        private int width;
        private int height;
        private boolean isOriginalPic;

        /**
         * 圆角
         */
        private int cornerSize;

        /**
         * Each setter returns the builder so that calls can be chained before build().
         */
        public ImageOptionBuilder setBizId(int bizId) {
            this.bizId = bizId;
            return this;
        }

        public ImageOptionBuilder setEnableSharpen(boolean enableSharpen) {
            this.enableSharpen = enableSharpen;
            return this;
        }

        public ImageOption build() {
            return new ImageOption(this);
        }
    }
}
