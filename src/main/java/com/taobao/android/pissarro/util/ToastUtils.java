package com.taobao.android.pissarro.util;

import android.content.Context;
import android.widget.Toast;

/** Shows a short toast (nothing when the screen is already gone). */
public class ToastUtils {

    public static void show(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
