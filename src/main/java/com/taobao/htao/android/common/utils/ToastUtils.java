/*
 * Shows short toasts for a network error, for no data, or for a given message, and does nothing
 * when the context is null. Resource strings are resolved through the context passed in.
 */
package com.taobao.htao.android.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.taobao.htao.android.common.R;

/**
 * Toast显示
 *
 */
public class ToastUtils {
    public static void showNetError(Context context) {
        if (context != null) {
            Toast.makeText(context, context.getString(R.string.network_error_toast), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showNoData(Context context) {
        if (context != null) {
            Toast.makeText(context, context.getString(R.string.network_no_data_toast), Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, String msg) {
        // A null message shows nothing, while an empty string still shows an empty toast.
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
