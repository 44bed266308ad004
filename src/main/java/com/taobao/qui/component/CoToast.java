/*
 * Shows a short toast with one line of text.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.widget.Toast;

/**
 * QUI 的提示：一行文字的短提示
 */
public class CoToast {

    public static void show(Context context, String text) {
        // A null context shows nothing instead of throwing.
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
