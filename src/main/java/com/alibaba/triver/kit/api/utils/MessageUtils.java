package com.alibaba.triver.kit.api.utils;

import android.content.Context;

/** A short message of the mini app kit to the user: a toast. */
public class MessageUtils {
    public static void showMessage(Context context, String message) {
        ToastUtils.showToast(context, message);
    }
}
