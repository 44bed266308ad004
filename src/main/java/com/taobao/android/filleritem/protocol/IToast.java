package com.taobao.android.filleritem.protocol;

import android.content.Context;

/**
 * How the filler module shows a short message; the host shows it.
 */
public interface IToast {
    void show(Context context, String text);
}
