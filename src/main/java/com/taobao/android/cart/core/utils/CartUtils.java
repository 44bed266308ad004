package com.taobao.android.cart.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.cart.core.core.CartGlobalCore;
import com.taobao.android.cart.core.ui.dialog.DialogConfig;
import com.taobao.android.cart.core.ui.dialog.DialogManager;

/**
 * Cart helpers: toasts, texts, the open cart's dialogs, the network state and freeing a page's
 * drawables.
 */
public class CartUtils {

    public static void showToast(Context context, int resId, int duration) {
        if (context != null) {
            Toast.makeText(context, resId, duration).show();
        }
    }

    public static void showToast(Context context, String text, int duration) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, duration).show();
        }
    }

    /** Shows the text, or hides the view when there is none. */
    public static void setTextViewText(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Null shows as an empty text. */
    public static String getCartTextViewString(String text) {
        return text == null ? "" : text;
    }

    /** Drops the trailing zeros of the decimals and a dot left alone: "12.50" gives "12.5". */
    public static String delZeroAndDot(String number) {
        if (number == null || number.indexOf('.') < 0) {
            return number;
        }
        return number.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    private static DialogManager dialogManager() {
        CartGlobalCore core = CartGlobalCore.getInstance();
        return core.getCartUIManager() != null ? core.getCartUIManager().getDialogManager() : null;
    }

    /** Shows a dialog on the open cart page; null when no cart page is open. */
    public static DialogConfig.DialogHandle showDialog(DialogConfig config) {
        DialogManager manager = dialogManager();
        return manager != null ? manager.showDialog(config) : null;
    }

    public static void hideDialog(DialogConfig.DialogHandle handle) {
        DialogManager manager = dialogManager();
        if (manager != null && handle != null) {
            manager.hideDialog(handle);
        }
    }

    public static boolean networkAvaliable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Drops the backgrounds and children of a finished page's views, so their bitmaps can go. */
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
