/*
 * Toast subclass that forwards its constructor to Toast; the two static helpers take a Context and
 * return without acting.
 */
package com.taobao.uikit.extend.component;

import android.content.Context;
import android.widget.Toast;

public class TBToast extends Toast {


    public TBToast(Context context) {
        super(context);
    }


    public static void showNetErrorMsg(Context context) {
    }

    public static void showCommonMsg(Context context) {
    }

}
