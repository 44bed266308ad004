package com.taobao.cainiao.util;

import android.content.Context;

/**
 * The business listeners' name for the logistics pages' short toasts ({@link ToastUtil}).
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        ToastUtil.show(context, text);
    }
}
