package com.taobao.qui.component;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * QUI 的等待对话框：转圈加一行提示文字
 */
public class d extends ProgressDialog {

    public d(Context context) {
        super(context);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }
}
