package com.taobao.android.trade.protocol;

/**
 * How an image is loaded: the business id of the request, the wanted size, rounded corners, and
 * whether the view keeps its height (or width) and scales the other side.
 */
public class ImageOption {

    public int bizId;
    public int width;
    public int height;
    public int cornerSize;
    public boolean isFixHeight;
    public boolean isFixWidth;

    public static class ImageOptionBuilder {

        private final ImageOption option = new ImageOption();

        public ImageOptionBuilder setBizId(int bizId) {
            option.bizId = bizId;
            return this;
        }

        public ImageOptionBuilder setWidth(int width) {
            option.width = width;
            return this;
        }

        public ImageOptionBuilder setHeight(int height) {
            option.height = height;
            return this;
        }

        public ImageOptionBuilder setCornerSize(int cornerSize) {
            option.cornerSize = cornerSize;
            return this;
        }

        public ImageOption build() {
            return option;
        }
    }
}
