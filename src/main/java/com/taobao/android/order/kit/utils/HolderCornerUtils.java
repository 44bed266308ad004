/*
 * Builds solid-color backgrounds whose corners are rounded on all four sides, on the top two only
 * or on the bottom two only, and installs them on views. setCorner does the installing, and
 * getCornerBgDrawable builds the GradientDrawable. The radius is given in dp and converted to
 * pixels through Tools.dp2px.
 */
package com.taobao.android.order.kit.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.view.View;

import com.taobao.order.cell.OrderCell;

public class HolderCornerUtils {
    /**
     * Returns the same view it was given. The view is left unchanged when it is null, when
     * cornerType is NONE, or when cornerType is null, because then no drawable is built.
     */
    public static View setCorner(View view, @ColorInt int color, OrderCell.CornerType cornerType, int cornerSize) {
        if (view == null || cornerType == OrderCell.CornerType.NONE) {
            return view;
        } else {
            GradientDrawable drawable = getCornerBgDrawable(view.getContext(), color, cornerType, cornerSize);
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
            }
        }
        return view;
    }

    public static GradientDrawable getCornerBgDrawable(Context context, @ColorInt int color, OrderCell.CornerType cornerType, int cornerSize) {
        GradientDrawable drawable = null;
        if (context != null && cornerType != null) {
            drawable = new GradientDrawable();
            drawable.setColor(color);

            float px = Tools.dp2px(context, cornerSize);
            float piex[] = null;
            // setCornerRadii takes x and y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left. So TOP fills the first four values and BOTTOM the last
            // four.
            switch (cornerType) {
                case BOTH:  //上下都做弧度
                    piex = new float[]{px, px, px, px, px, px, px, px};
                    break;
                case TOP: //上面做弧度
                    piex = new float[]{px, px, px, px, 0, 0, 0, 0};
                    break;
                case BOTTOM: //下面做弧度
                    piex = new float[]{0, 0, 0, 0, px, px, px, px};
                    break;
                default: //都不做弧度
                    break;
            }
            // For NONE, or any type without a case, no radii are set and the drawable is a
            // square-cornered color fill.
            if (null != piex) {
                drawable.setCornerRadii(piex);
            }
        }
        return drawable;
    }

    /**
     * 获取弧度的大小
     */
    public static int getCornerSize() {
        return 12;
    }
}
