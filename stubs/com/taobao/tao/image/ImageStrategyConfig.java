// Stand-in for the image SDK's strategy settings (com.taobao.tao.image.ImageStrategyConfig): the
// business name and id that a picture url is chosen for; called members only.
package com.taobao.tao.image;

public class ImageStrategyConfig {

    private final String name;
    private final int bizId;
    private boolean sharpen;
    private boolean skip;
    private boolean webP;
    private final com.taobao.tao.util.TaobaoImageUrlStrategy.ImageQuality finalImageQuality;

    private ImageStrategyConfig(String name, int bizId, com.taobao.tao.util.TaobaoImageUrlStrategy.ImageQuality quality) {
        this.name = name;
        this.bizId = bizId;
        this.finalImageQuality = quality;
    }

    public String getName() {
        return name;
    }

    public int getBizId() {
        return bizId;
    }

    public boolean isSkip() {
        return skip;
    }

    public boolean isWebP() {
        return webP;
    }

    public boolean isSharpen() {
        return sharpen;
    }

    /** which of the view's sides bounds the picture's size */
    public enum SizeLimitType {
        WIDTH_LIMIT, HEIGHT_LIMIT, ALL_LIMIT
    }

    private SizeLimitType sizeLimitType;

    public SizeLimitType getSizeLimitType() {
        return sizeLimitType;
    }

    /** the builder under its short name: the business name and id */
    public static a a(String name, int bizId) {
        return new a(name, bizId);
    }

    public static Builder newBuilderWithName(String name) {
        return new Builder(name, 0);
    }

    public static Builder newBuilderWithName(String name, int bizId) {
        return new Builder(name, bizId);
    }

    public static class Builder {
        private final String name;
        private final int bizId;
        private com.taobao.tao.util.TaobaoImageUrlStrategy.ImageQuality finalImageQuality;
        private boolean sharpen;
        private boolean skip;
        private boolean webP = true;

        Builder(String name, int bizId) {
            this.name = name;
            this.bizId = bizId;
        }

        /** the quality the picture's url asks for, whatever the network */
        public Builder setFinalImageQuality(com.taobao.tao.util.TaobaoImageUrlStrategy.ImageQuality quality) {
            this.finalImageQuality = quality;
            return this;
        }

        /** whether the picture's url asks for a sharpened picture */
        public Builder enableSharpen(boolean sharpen) {
            this.sharpen = sharpen;
            return this;
        }

        /** whether the picture's url is kept as given, with no size or quality suffix */
        public Builder skip(boolean skip) {
            this.skip = skip;
            return this;
        }

        /** whether the picture's url may ask for WebP */
        public Builder enableWebP(boolean webP) {
            this.webP = webP;
            return this;
        }

        public ImageStrategyConfig build() {
            ImageStrategyConfig config = new ImageStrategyConfig(name, bizId, finalImageQuality);
            config.sharpen = sharpen;
            config.skip = skip;
            config.webP = webP;
            return config;
        }
    }

    /** The builder under its short name: the size limit, then a() builds. */
    public static class a extends Builder {
        private SizeLimitType sizeLimitType;

        a(String name, int bizId) {
            super(name, bizId);
        }

        public a a(SizeLimitType sizeLimitType) {
            this.sizeLimitType = sizeLimitType;
            return this;
        }

        public ImageStrategyConfig a() {
            ImageStrategyConfig config = build();
            config.sizeLimitType = sizeLimitType;
            return config;
        }
    }
}
