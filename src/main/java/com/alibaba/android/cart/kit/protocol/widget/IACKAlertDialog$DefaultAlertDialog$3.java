/*
 * A DialogInterface.OnDismissListener whose onDismiss takes no action when a dialog closes.
 */
package com.alibaba.android.cart.kit.protocol.widget;

import android.content.DialogInterface;

class IACKAlertDialog$DefaultAlertDialog$3 implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        //do nothing
    }
}
