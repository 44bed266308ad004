/*
 * Static view helpers: a zero-height placeholder view tagged so it can be recognised later, the
 * screen's extent along the current orientation, and a solid-colour drawable with separate top and
 * bottom corner radii.
 */
package com.alibaba.android.ultron.vfw.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;

public class ViewUtil {

    public ViewUtil() {

    }

    public static View createZeroHeightView(Context context) {
        View zeroHeightView = new View(context);
        zeroHeightView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        zeroHeightView.setTag(R.id.TAG_ULTRON_VIEW_ZERO_HEIGHT, "ZeroHeightView");
        return zeroHeightView;
    }

    public static int getScreenHeight(Context context) {
        int ret = 0;
        if (context == null) {
            return ret;
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            Configuration configuration = context.getResources().getConfiguration();
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so portrait returns the height
            // in pixels and any other orientation returns the width. A null context returns 0.
            return configuration.orientation == 1 ? dm.heightPixels : dm.widthPixels;
        }
    }

    public static GradientDrawable getGradientDrawable(@ColorInt int color, float topCornerRadius,
                                                       float bottomCornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // the first four entries round the top corners and the last four round the bottom.
        float[] radiusArray = new float[]{topCornerRadius, topCornerRadius, topCornerRadius, topCornerRadius,
                bottomCornerRadius, bottomCornerRadius, bottomCornerRadius, bottomCornerRadius};
        gradientDrawable.setCornerRadii(radiusArray);
        return gradientDrawable;
    }
}
