/*
 * Hands out view ids, using the platform generator on API 17 and later. On older versions it uses
 * a shared atomic counter that starts at 1 and wraps before reaching 0x01000000.
 */
package com.taobao.android.shop.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(0x1);


    @SuppressLint("NewApi")
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int result;
            int newValue;
            for (; ; ) {
                result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 0x1; // Roll over to 1, not 0.
                // Retrying compareAndSet until it succeeds gives concurrent callers distinct
                // values. The pre-increment value is returned, so at 0x00FFFFFF that id is
                // returned and the counter becomes 1.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }
}
