/*
 * Shows long-duration toasts: one inflated from a custom layout with an icon and a message at a
 * chosen gravity and offset, and one plain centred text toast.
 */
package com.alipay.android.app.ui.quickpay.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.util.ResUtils;

public class CustomToast {

    public static void showToast(Activity activity, int iconResId, String msg) {
        // Defaults to the screen centre with zero offsets.
        showToast(activity, iconResId, msg, Gravity.CENTER, 0, 0);
    }

    public static void showToast(Activity activity, int iconResId, String msg, int gravity, int xOffset, int yOffset) {
        View view = activity.getLayoutInflater().inflate(
                ResUtils.getLayoutId("mini_ui_custom_toast"), null);
        ImageView iconView = (ImageView) view.findViewById(ResUtils.getId("mini_toast_icon"));
        iconView.setImageResource(iconResId);
        TextView text = (TextView) view.findViewById(ResUtils.getId("mini_toast_text"));
        text.setText(msg);
        // Alpha 192 on the 0 to 255 scale leaves the background about 75 percent opaque.
        view.getBackground().setAlpha(192);
        // The activity only supplies the layout inflater, and the toast itself is built on the
        // application context.
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }
    
    public static void showTextToastCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
