/*
 * Spinning progress dialog with no percentage, which a touch outside does not close.
 */
package com.taobao.qui.component;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * QUI 的等待对话框：转圈加一行提示文字
 */
public class CoProgressDialog extends ProgressDialog {

    public CoProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }
}
