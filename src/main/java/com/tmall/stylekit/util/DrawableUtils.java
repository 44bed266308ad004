package com.tmall.stylekit.util;

import android.graphics.drawable.GradientDrawable;

import com.tmall.stylekit.datatype.GradientColorVO;

public class DrawableUtils {

    /**
     * A rounded rectangle in the background colour, or in the gradient's colours when one is given
     * (type 1 top to bottom, else left to right), with a border when its width is positive.
     */
    public static GradientDrawable createDrawable(int backgroundColor, int borderColor, int borderWidth,
                                                  float cornerRadius, GradientColorVO gradientColorVO) {
        GradientDrawable drawable;
        if (gradientColorVO != null && gradientColorVO.colors != null && gradientColorVO.colors.length > 1) {
            drawable = new GradientDrawable(gradientColorVO.type == 1 ? GradientDrawable.Orientation.TOP_BOTTOM
                    : GradientDrawable.Orientation.LEFT_RIGHT, gradientColorVO.colors);
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(gradientColorVO != null && gradientColorVO.colors != null && gradientColorVO.colors.length == 1
                    ? gradientColorVO.colors[0] : backgroundColor);
        }
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (cornerRadius > 0) {
            drawable.setCornerRadius(cornerRadius);
        }
        if (borderWidth > 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        return drawable;
    }
}
