/*
 * Builds solid-colour rounded backgrounds for cart rows and picks the corner radius by cart
 * source. getCornerBgDrawable turns a CornerType into a radius array for a GradientDrawable, and
 * setCorner installs that drawable as a view's background. The two size methods return the radius
 * value to pass in.
 */
package com.alibaba.android.cart.kit.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.view.View;

import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 用来处理圆角操作
 */

public class HolderCornerUtils {

    public static View setCorner(View view, @ColorInt int color, Component.CornerType cornerType,
                                 int cornerSize) {
        // A null view is returned unchanged; otherwise its background is replaced by the new
        // drawable.
        if (view != null) {
            GradientDrawable gradientDrawable = getCornerBgDrawable(view.getContext(), color,
                cornerType, cornerSize);
            if (gradientDrawable != null) {
                view.setBackgroundDrawable(gradientDrawable);
            }
        }
        return view;
    }

    /**
     * 得到实心的矩形
     * @param context     ctx
     * @param color       bgColor
     * @param cornerType  cornerType
     * @param cornerRadis cornerRadis
     * @return backgrondDrawable
     */
    public static GradientDrawable getCornerBgDrawable(Context context, @ColorInt int color,
                                                       Component.CornerType cornerType,
                                                       int cornerRadis) {
        if (context == null) {
            return null;
        }
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setColor(color);

        // cornerRadis goes through ViewMetrics.dp2px with the context before it is used as a pixel
        // radius.
        int pixel = ViewMetrics.dp2px(context, cornerRadis);

        // GradientDrawable reads radii as x, y pairs for top-left, top-right, bottom-right and
        // bottom-left. TOP therefore fills the first four values and BOTTOM the last four. Any
        // other type leaves corner null, and the shape keeps square corners.
        float[] corner = null;
        switch (cornerType) {
            case BOTH:
                corner = new float[]{pixel, pixel, pixel, pixel, pixel, pixel, pixel, pixel};
                break;
            case TOP:
                corner = new float[]{pixel, pixel, pixel, pixel, 0, 0, 0, 0};
                break;
            case BOTTOM:
                corner = new float[]{0, 0, 0, 0, pixel, pixel, pixel, pixel};
                break;
            default:
                break;
        }
        if (corner != null) {
            bgShape.setCornerRadii(corner);
        }
        return bgShape;

    }

    /**
     * Returns 12 for the three CartFrom values listed and 2 for any other source, including null.
     */
    public static int getCornerSize(CartFrom from) {
        int cornerSize = 2;
        if (from == CartFrom.TAOBAO_CLIENT || from == CartFrom.TSM_NATIVE_TAOBAO
            || from == CartFrom.TAOBAO_CLIENT_CROSS_STORE) {
            cornerSize = 12;

        }
        return cornerSize;
    }

    /**
     * Same three sources as getCornerSize, but with 6 instead of 12; all others get 2.
     */
    public static int getBannerCornerSize(CartFrom from) {
        int cornerSize = 2;
        if (from == CartFrom.TAOBAO_CLIENT || from == CartFrom.TSM_NATIVE_TAOBAO
            || from == CartFrom.TAOBAO_CLIENT_CROSS_STORE) {
            cornerSize = 6;

        }
        return cornerSize;
    }

}
