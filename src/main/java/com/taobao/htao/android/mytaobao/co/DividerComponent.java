/*
 * Holds three divider styles, top, middle and bottom, next to the base component data. The
 * constructor sets none of them, so they stay null until assigned. Builder gathers the style
 * values through chained setters, and build() produces an immutable-shaped DividerConfig.
 */
package com.taobao.htao.android.mytaobao.co;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;

import org.json.JSONObject;

public class DividerComponent extends Component {

    public DividerConfig mTopDividerConfig;
    public DividerConfig mMiddleDividerConfig;
    public DividerConfig mBottomDividerConfig;

    public DividerComponent(JSONObject object) {
        super(object);
    }

    public static final class Builder {
        /**
         * Defaults: 1 high, full parent width, transparent line and background, zero padding.
         */
        private int mHeight = 1;
        private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        private int mColor = Color.TRANSPARENT;
        private int mBgColor = Color.TRANSPARENT;
        /**
         * Index order is left, top, right, bottom, matching the four padding setters below.
         */
        private int[] mPadding = new int[4];

        private Builder() {
        }

        public static Builder of() {
            return new Builder();
        }

        public Builder height(int height) {
            mHeight = height;
            return this;
        }

        public Builder width(int width) {
            mWidth = width;
            return this;
        }

        public Builder color(@ColorInt int color) {
            mColor = color;
            return this;
        }

        public Builder bgColor(@ColorInt int bgColor) {
            mBgColor = bgColor;
            return this;
        }

        public Builder leftPadding(int leftPadding) {
            mPadding[0] = leftPadding;
            return this;
        }

        public Builder topPadding(int topPadding) {
            mPadding[1] = topPadding;
            return this;
        }

        public Builder rightPadding(int rightPadding) {
            mPadding[2] = rightPadding;
            return this;
        }

        public Builder bottomPadding(int bottomPadding) {
            mPadding[3] = bottomPadding;
            return this;
        }

        public DividerConfig build() {
            // DividerConfig copies the array, so changing this Builder after build() does not
            // alter configs already built.
            return new DividerConfig(mHeight, mWidth, mColor, mBgColor, mPadding);
        }
    }

    public static final class DividerConfig {
        public int mHeight;
        public int mWidth;
        public int mColor;
        public int mBgColor;
        public int[] mPadding;

        private DividerConfig(int height, int width, @ColorInt int color, @ColorInt int bgColor, int[] padding) {
            mHeight = height;
            mWidth = width;
            mColor = color;
            mBgColor = bgColor;

            // Always allocates its own four-slot array. It copies at most four values and fills
            // the rest with 0. For example, {8, 4} becomes {8, 4, 0, 0}, and a null array gives
            // all zeros.
            mPadding = new int[4];
            int count = 0;
            if (null != padding) {
                for (; count < Math.min(padding.length, 4); ++ count) {
                    mPadding[count] = padding[count];
                }
            }
            for (; count < 4; ++ count) {
                mPadding[count] = 0;
            }
        }
    }
}
