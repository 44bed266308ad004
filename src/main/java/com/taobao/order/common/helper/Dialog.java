/*
 * Returns an AlertDialog.Builder so the caller can add more buttons or show it; an empty title,
 * message or button text leaves that part out.
 */
package com.taobao.order.common.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

/** Builds the order pages' dialogs: a title, an optional message and a button that closes it. */
public class Dialog {

    public static AlertDialog.Builder createAlertDialogBuilder(String title, String message, String negativeText, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            // This button only dismisses the dialog; without negativeText the builder gets no
            // button here.
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        return builder;
    }
}
