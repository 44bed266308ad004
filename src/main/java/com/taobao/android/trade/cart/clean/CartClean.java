/*
 * Wraps a CartCleanManager behind a switch check, creating it only when CartCleanOrangeController
 * reports cleaning open for the given source, either in the constructor or lazily in show. A
 * listener set before the manager exists is kept and attached once it is created. destroy releases
 * the manager so that a later show can build a fresh one.
 */
package com.taobao.android.trade.cart.clean;

import android.content.Context;

public class CartClean {

    private CartCleanManager cleanManager;
    private CartClean() {}

    private CartCleanManager.OnCartCleanListener listener;

    public CartClean(Context mActivity, String cleanFrom) {
        if (CartCleanOrangeController.isCartCleanOpen(cleanFrom)) {
            this.cleanManager = new CartCleanManager(mActivity, cleanFrom);
        }
    }

    public void show(Context mActivity, String cleanFrom) {
        if (cleanManager == null && CartCleanOrangeController.isCartCleanOpen(cleanFrom)) {
            this.cleanManager = new CartCleanManager(mActivity, cleanFrom);
            if (listener != null) {
                setOnCleanListener(listener);
            }
        }
        if (cleanManager != null) {
            cleanManager.queryFirstData();
        }
    }

    public boolean isShowing() {
        return cleanManager != null ? cleanManager.isDialogShowing() : false;
    }

    public void destroy() {
        if (cleanManager != null) {
            cleanManager.destroy();
            cleanManager = null;
        }
    }

    public void setOnCleanListener(CartCleanManager.OnCartCleanListener listener) {
        this.listener = listener;
        if (cleanManager != null) cleanManager.setOnCleanListener(listener);
    }


}
