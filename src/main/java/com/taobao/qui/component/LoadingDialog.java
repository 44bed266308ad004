/*
 * The same indeterminate progress dialog as CoProgressDialog under another name; it adds nothing.
 */
package com.taobao.qui.component;

import android.content.Context;

/**
 * QUI 的加载框：转圈加一行提示文字，不能点外面关闭
 */
public class LoadingDialog extends CoProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
