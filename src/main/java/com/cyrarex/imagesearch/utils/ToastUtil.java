package com.cyrarex.imagesearch.utils;

import android.content.Context;
import android.widget.Toast;

/** Shows one toast at a time: a new one replaces the one showing. */
public class ToastUtil {
    private static final ToastUtil sInstance = new ToastUtil();

    private Toast mToast;

    public static ToastUtil getInstance() {
        return sInstance;
    }

    public void showSingleToast(Context context, String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
