/*
 * A text style created only through its Builder, holding a text color, an icon and a line count.
 * Color and line count start at -2147483647 and are skipped by applyStyle when isUndefined holds
 * for them. applyStyle runs the base style first, then color and lines. Lines and the icon go to
 * MultipleLineIconTextView's own setters, since that view draws its own lines.
 */
package com.taobao.tao.recommend2.view.widget;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

/**
 * textColor
 * <p>
 * 默认值Undefined
 */
public class TextViewStyle extends BaseViewStyle<TextView> {

    //  ------------ feature ---------
    private int textColor = -2147483647;
    @Nullable
    private Drawable textIcon;
    private int lines = -2147483647;

    /**
     * Private, so Builder.build is the only way to create a style.
     */
    private TextViewStyle(Builder builder) {
        textColor = builder.textColor;
        textIcon = builder.textIcon;
        lines = builder.lines;
    }

    @Override
    void applyStyle(@NonNull TextView view) {
        // The base style runs first, so the settings below win where they overlap.
        super.applyStyle(view);
        if (!isUndefined(textColor)) {
            view.setTextColor(textColor);
        }
        if (!isUndefined(lines)) {
            // MultipleLineIconTextView gets setLinesNum, because its onDraw uses its own line
            // count; plain TextViews get setLines.
            if (view instanceof MultipleLineIconTextView) {
                ((MultipleLineIconTextView) view).setLinesNum(lines);
            } else {
                view.setLines(lines);
            }
        }
        // The icon is passed even when null, so a style without an icon removes any icon already
        // on a MultipleLineIconTextView.
        if (view instanceof MultipleLineIconTextView) {
            ((MultipleLineIconTextView) view).setIcon(textIcon);
        }
    }

    public static class Builder extends BaseViewStyle.Builder {

        //  ------------ feature ---------
        private int textColor = -2147483647;
        private Drawable textIcon;
        /**
         * Stays at the same sentinel unless lines() is called, leaving the built style's line
         * count undefined.
         */
        private int lines = -2147483647;

        public Builder textIcon(@Nullable Drawable val) {
            textIcon = val;
            return this;
        }

        public Builder lines(int val) {
            lines = val;
            return this;
        }

        @Override
        public TextViewStyle build() {
            // Copies the Builder's current values; later changes to the Builder do not affect
            // styles already built.
            return new TextViewStyle(this);
        }
    }

}
