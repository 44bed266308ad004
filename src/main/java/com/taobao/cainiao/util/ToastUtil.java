/*
 * Shows a short toast from a string or a string resource. Every method does nothing when the
 * context is null, and showToast(Context, String) calls show.
 */
package com.taobao.cainiao.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the logistics pages.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int textRes) {
        // The null check comes before getString, which needs the context.
        if (context != null) {
            show(context, context.getString(textRes));
        }
    }
}
