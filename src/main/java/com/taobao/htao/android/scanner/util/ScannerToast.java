/*
 * Shows a short toast, made with the caller's application context rather than the context itself.
 */
package com.taobao.htao.android.scanner.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the scanner.
 */
public class ScannerToast {

    public static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
