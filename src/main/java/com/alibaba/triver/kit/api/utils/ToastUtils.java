/*
 * Shows short toasts from text or from a string resource. Each method ends in Toast.makeText with
 * LENGTH_SHORT. show and showErrorToast only forward to the text form.
 */
package com.alibaba.triver.kit.api.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts of the mini app kit; a null context shows nothing. */
public class ToastUtils {
    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void showToast(Context context, CharSequence text) {
        // A null context or null text shows nothing instead of throwing.
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        // The resource id is not checked here. An unknown id makes Toast.makeText throw
        // Resources.NotFoundException.
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showErrorToast(Context context, String text) {
        showToast(context, text);
    }
}
