/*
 * Screen size, density and text measurement helpers based on the global Application's resources.
 * Most methods read DisplayMetrics on every call; only actionbarHeight keeps its result in static
 * fields after the first lookup. The unit conversions truncate toward zero rather than round.
 */
package com.taobao.htao.android.common.util;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tao.Globals;

/**
 * 页面尺寸工具类
 *
 */
public class ViewMetrics {

    /**
     * 屏幕宽度(单位:px)
     */
    public static int screenWidth() {
        DisplayMetrics dm = Globals.getApplication().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度(单位:px)
     */
    public static int screenHeight() {
        DisplayMetrics dm = Globals.getApplication().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * dp2px
     */
    public static int dp2px(float value) {
        DisplayMetrics dm = Globals.getApplication().getResources().getDisplayMetrics();
        // The cast truncates: 10dp at density 2.625 gives 26.25, returned as 26.
        return (int) (value * dm.density);
    }

    public static int px2dp(float value) {
        DisplayMetrics dm = Globals.getApplication().getResources().getDisplayMetrics();
        // A zero density returns 0 instead of dividing; 100px at density 3 gives 33.
        return dm.density == 0 ? 0 : (int) (value / dm.density);
    }

    /**
     * 屏幕密度
     */
    public static int screenDensity() {
        DisplayMetrics dm = Globals.getApplication().getResources().getDisplayMetrics();
        // The fraction is dropped, so density 2.625 returns 2 and 1.5 returns 1.
        return (int) dm.density;
    }

    /**
     * 加载手机的屏幕宽度除以375获取缩放比例
     *
     * @return 缩放比列
     */
    public static float screenRatio() {
        // Scales against a 375px reference width, e.g. 1080px gives 2.88; a zero width gives 1
        // instead of 0.
        float screenWidth = screenWidth();
        return screenWidth != 0 ? screenWidth / 375F : 1.0F;
    }

    /**
     * 是否竖屏
     */
    public static boolean isScreenPortrait() {
        Configuration configuration = Globals.getApplication().getResources().getConfiguration();
        return configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 强制让view的高宽等比例
     *
     * @param view     要等比例变换的控件
     * @param w        如果为零，取view的宽，如果仍为零，取屏幕宽度
     * @param orgDimen 原图的宽和高
     */
    public static void setRatioWidthLayoutParams(View view, int w, int[] orgDimen) {
        // Returns early when there is no view or the original width is zero, since that width is
        // the divisor; orgDimen must hold at least two values because index 1 is read.
        if (view == null || orgDimen == null || orgDimen.length <= 0 || orgDimen[0] == 0) {
            return;
        }

        // The width comes from w, then from the view's current width (0 before layout), then from
        // the screen width.
        if (w == 0) {
            w = view.getWidth();
        }

        if (w == 0) {
            w = view.getResources().getDisplayMetrics().widthPixels;
        }

        if (w > 0) {
            // Integer math keeps the original aspect ratio, e.g. w 1080 with an original of
            // 750x500 gives 1080*500/750 = 720. The view must already have LayoutParams, and they
            // are reassigned only when the height changes, which avoids a needless relayout.
            int h = w * orgDimen[1] / orgDimen[0];
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp.height != h) {
                lp.height = h;
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * Trims trailing zeros and then a trailing dot, but only when a '.' appears after the first
     * character: "12.500" gives "12.5", "3.00" gives "3", and "100" has no dot and stays as it is.
     */
    public static String delZeroAndDot(String s) {
        if (s != null && s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    public static void setTextViewText(TextView view, String text) {
        if (view != null) {
            String oldtext = view.getText().toString();
            // Skips setText when the new text equals what is shown; null or empty text is always
            // set, which clears the view.
            if (TextUtils.isEmpty(text) || !text.equals(oldtext))
                view.setText(text);
        }
    }

    /**
     * Scratch TypedValue and cached height; 0 means not yet resolved, so a theme whose size
     * resolves to 0 is looked up again on every call.
     */
    private static TypedValue typedValue = new TypedValue();
    private static int actionbarHeight = 0;

    /**
     * Resolves actionBarSize from the application theme and converts it to pixels with the display
     * metrics, caching the result.
     */
    public static int actionbarHeight() {
        if (actionbarHeight != 0) {
            return actionbarHeight;
        } else {
            Globals.getApplication().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
            actionbarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, Globals.getApplication().getResources().getDisplayMetrics());
            return actionbarHeight;
        }
    }

    /**
     * The bounds are measured from the drawing origin on the baseline, so top is usually negative;
     * returns null for a missing paint or empty text.
     */
    public static Rect getTextContentRect(Paint paint, String text) {
        if (paint == null || TextUtils.isEmpty(text)) {
            return null;
        } else {
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            return rect;
        }
    }
}
