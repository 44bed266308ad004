package com.taobao.tao.recommend2.view.widget;

/**
 * The style of a card's picture: whether it is cut to a circle (as an avatar is).
 */
public class ImageViewStyle extends BaseViewStyle<android.widget.ImageView> {
    final boolean isCircle;

    private ImageViewStyle(Builder builder) {
        isCircle = builder.isCircle;
    }

    public static class Builder extends BaseViewStyle.Builder {
        private boolean isCircle;

        public Builder isCircle(boolean val) {
            isCircle = val;
            return this;
        }

        @Override
        public ImageViewStyle build() {
            return new ImageViewStyle(this);
        }
    }
}
