/*
 * Carries image-loading settings handed to an IACKImageManager. Instances come from
 * ImageOptionBuilder: callers chain setters on the builder, then build() passes it to the
 * constructor, which copies its values into the public fields. The tag field has no builder
 * counterpart and stays null until assigned directly.
 */
package com.alibaba.android.cart.kit.protocol.image;

import android.widget.ImageView;

/**
 * 描述: 底层容器和外界交流的 option
 */
public class ACKImageOption {
    /**
     * 自定义的tag
     */
    public Object tag;

    /**
     * sharpen开关
     */
    public boolean enableSharpen;
    /**
     * 加载中占位图
     */
    public int loadingPlaceholderResId;
    /**
     * 加载失败占位图
     */
    public int failurePlaceholderResId;
    /**
     * 最后图片填充控件的方式(加载成功时状态)
     */
    public ImageView.ScaleType successImageScaleType;
    /**
     * 最后图片填充控件的方式(加载失败时状态)
     */
    public ImageView.ScaleType failureImageScaleType;
    /**
     * 最后图片填充控件的方式(加载中状态)
     */
    public ImageView.ScaleType loadingImageScaleType;
    /**
     * 宽
     */
    public int width;
    /**
     * 高
     */
    public int height;
    /**
     * 是否固定高度
     */
    public boolean isFixHeight;
    /**
     * 是否固定宽度
     */
    public boolean isFixWidth;
    /**
     * 是否原图
     */
    public boolean isOriginalPic;
    /**
     * 所属模块名
     */
    public String moduleName;
    /**
     * 圆角大小
     */
    public int cornerSize;
    /**
     * 业务方的id
     */
    public int bizId;


    /**
     * 构造器
     * @param builder option构造器
     */
    public ACKImageOption(ImageOptionBuilder builder){
        // Values are copied at construction, so later builder calls do not change an option
        // already built.
        bizId = builder.bizId;
        moduleName = builder.moduleName;
        enableSharpen = builder.enableSharpen;
        loadingPlaceholderResId = builder.loadingPlaceholderResId;
        failurePlaceholderResId = builder.failurePlaceholderResId;
        successImageScaleType = builder.successImageScaleType;
        failureImageScaleType = builder.failureImageScaleType;
        loadingImageScaleType = builder.loadingImageScaleType;
        width = builder.width;
        height = builder.height;
        isFixHeight = builder.isFixHeight;
        isFixWidth = builder.isFixWidth;
        isOriginalPic = builder.isOriginalPic;
        cornerSize = builder.cornerSize;
    }

    /**
     * ImageOption构造器
     */
    public static class ImageOptionBuilder {

        /**
         * Builder fields that are never set keep Java defaults: 0, false or null. For example,
         * setBizId(3).build() gives width 0, height 0, cornerSize 0 and null scale types.
         */
        private int bizId;

        private String moduleName;

        private boolean enableSharpen;

        private int loadingPlaceholderResId;

        private int failurePlaceholderResId;

        private ImageView.ScaleType successImageScaleType;

        private ImageView.ScaleType failureImageScaleType;

        private ImageView.ScaleType loadingImageScaleType;

        private int width;

        private int height;

        private boolean isFixHeight;

        private boolean isFixWidth;

        private boolean isOriginalPic;

        private int cornerSize;

        /**
         * Each setter returns the same builder for chaining, e.g. new
         * ImageOptionBuilder().setBizId(3).setCornerSize(8).build().
         */
        public ImageOptionBuilder setIsFixHeight(boolean isFixHeight) {
            this.isFixHeight = isFixHeight;
            return this;
        }

        public ImageOptionBuilder setBizId(int bizId) {
            this.bizId = bizId;
            return this;
        }

        public ImageOptionBuilder setCornerSize(int cornerSize) {
            this.cornerSize = cornerSize;
            return this;
        }

        /**
         * Every call creates a new option, so one builder can produce several options, each
         * holding the values current at that call.
         */
        public ACKImageOption build() {
            return new ACKImageOption(this);
        }

    }
}
