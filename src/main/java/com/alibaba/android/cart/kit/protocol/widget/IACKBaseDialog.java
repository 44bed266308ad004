/*
 * Shared show, dismiss and raw-Dialog access for the cart's dialog wrappers.
 */
package com.alibaba.android.cart.kit.protocol.widget;

import android.app.Dialog;

public interface IACKBaseDialog<T> {

    void show();

    void dismiss();

    Dialog getRealDialog();

    interface OnDismissListener {
    }
}
