/*
 * AlertDialog type with protected constructors that QuiAlertDialog extends, so these dialogs are
 * made through a builder.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * QUI 提示对话框的公开类型；QuiAlertDialog.Builder 造出的对话框都是它。
 */
public class CoAlertDialog extends AlertDialog {

    protected CoAlertDialog(Context context) {
        super(context);
    }

    protected CoAlertDialog(Context context, int theme) {
        super(context, theme);
    }
}
