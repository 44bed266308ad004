package com.taobao.search.common.util;

import android.content.Context;

import com.taobao.tao.Globals;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

/**
 * The search pages' toasts: a message after its icon (an icon font string).
 */
public class SearchToastUtil {

    public static void showTBToast(String message, int iconRes) {
        Context context = Globals.getApplication();
        TBToast.makeText(context, context.getString(iconRes) + " " + message).show();
    }
}
