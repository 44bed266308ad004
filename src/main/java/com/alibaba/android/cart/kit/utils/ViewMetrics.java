/*
 * Static helpers for pixel math and simple view setup: density-based dp conversion, screen and
 * action bar sizes, trimming numbers for display, text bounds, heights from an aspect ratio, and
 * enlarged touch areas. increaseTouchArea builds on dp2px for its margin.
 */
package com.alibaba.android.cart.kit.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 尺寸与视图度量工具
 */
public class ViewMetrics {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5 +
        // 0.5, which gives 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 主题中ActionBar的高度（px） */
    public static int actionbarHeight(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Falls back to 0 when the theme defines no action bar size. recycle must come after the
        // read, since it returns the TypedArray for reuse.
        int height = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return height;
    }

    /** 去掉小数末尾的0和多余的小数点："12.50" → "12.5"，"12.00" → "12" */
    public static String delZeroAndDot(String number) {
        // Numbers without a dot are returned as is, so "100" keeps its trailing zeros.
        if (number == null || number.indexOf('.') < 0) {
            return number;
        }
        // Trailing zeros go first, then a dot left at the end: "12.00" becomes "12." and then
        // "12".
        return number.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    public static void setTextViewText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    /** 文字按画笔绘制时所占的区域 */
    public static Rect getTextContentRect(Paint paint, String text) {
        if (paint == null || text == null) {
            return null;
        }
        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);
        return bound;
    }

    /** 按图片宽高比{宽, 高}设置视图高度 */
    public static void setRatioWidthLayoutParams(View view, int width, int[] dimen) {
        if (view == null || dimen == null || dimen.length < 2 || dimen[0] <= 0 || width <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Integer math: width 375 with {750, 200} gives 375*200/750 = 100. The check above
            // that dimen[0] is positive prevents a division by zero.
            lp.height = width * dimen[1] / dimen[0];
            view.setLayoutParams(lp);
        }
    }

    /** 四周各扩大dp的点击区域（由父视图代理） */
    public static void increaseTouchArea(Context context, final View view, int dp) {
        final int extra = dp2px(context, dp);
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posting waits until the parent has run its pending work, so the hit rect is read after
        // layout has given the view its bounds.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                // Negative insets grow the rect outward by extra pixels on each side. A parent
                // holds only one TouchDelegate, so a later call for another child of the same
                // parent replaces this one.
                rect.inset(-extra, -extra);
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
