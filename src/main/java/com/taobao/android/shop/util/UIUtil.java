package com.taobao.android.shop.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * View helpers of the shop pages; each one does nothing on a missing view.
 */
public class UIUtil {

    public static int dp2px(float dp) {
        return (int) (dp * GlobalUtil.getGlobalContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** the layout inflated with the parent's layout params, not attached; null when inflation fails */
    public static View inflaterViewFromRes(int layoutId, ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        try {
            return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void setTUrlImageViewUrlFromViewId(View root, int id, String url) {
        View view = root == null ? null : root.findViewById(id);
        if (view instanceof TUrlImageView) {
            ((TUrlImageView) view).setImageUrl(url);
        }
    }

    public static void setTextViewTextFromViewId(View root, int id, String text) {
        View view = root == null ? null : root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public static void setViewOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setViewBackgroundColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public static void setViewBackgroundFromDrawable(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static int getColorFromResource(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }

    public static String getTextFromResource(Context context, int stringId) {
        return context.getResources().getString(stringId);
    }

    /** the dimension in pixels, or the default when the view is missing */
    public static int getDimensionPixelSize(View view, int dimenId, int defaultValue) {
        return view == null ? defaultValue : view.getResources().getDimensionPixelSize(dimenId);
    }
}
