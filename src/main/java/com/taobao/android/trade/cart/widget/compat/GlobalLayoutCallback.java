/*
 * On each global layout pass, measures the owner's usable height and hands it to the owner's
 * change check along with the stored callback.
 */
package com.taobao.android.trade.cart.widget.compat;

import android.view.ViewTreeObserver;

class GlobalLayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {
    BottomVirtualKeyPanelListener owner;
    BottomVirtualKeyPanelListener.OnVirtualKeyPanelStatusChangedListener callback;

    @Override
    public void onGlobalLayout() {
        owner.checkUsableHeight(owner.computeUsableHeight(), callback);
    }
}
