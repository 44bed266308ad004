package com.taobao.cainiao.logistic.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the logistics detail page's confirm dialogs: a message with its buttons.
 */
public class LogisticDetailDialogBuilder extends AlertDialog.Builder {

    public LogisticDetailDialogBuilder(Context context) {
        super(context);
    }
}
