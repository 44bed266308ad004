/*
 * Stand-in for the maker's code scanning SDK (com.taobao.android.scancode.common.util.Scancode):
 * its entry opens the scan page; here the app's own scanner page (ScannerActivity). Called
 * members only.
 */
package com.taobao.android.scancode.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Scancode {

    public static void scan(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.taobao.htao.android.scanner.ScannerActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
