// Stand-in for the cart SDK's shop promotion panel (com.taobao.android.cart.core): a dialog over
// the cart that names the shop whose promotions were asked for.
package com.taobao.android.cart.core.promotion;

import android.app.Activity;
import android.app.AlertDialog;

import com.taobao.cart.protocol.model.CartShopComponent;

public class CartPromotion {

    private Activity mActivity;
    private AlertDialog mDialog;

    public CartPromotion(Activity activity) {
        mActivity = activity;
    }

    public void showGetPromotion(CartShopComponent cartShopComponent) {
        if (mActivity == null || cartShopComponent == null || cartShopComponent.getShopComponent() == null) {
            return;
        }
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(cartShopComponent.getShopComponent().getTitle())
                .create();
        mDialog.show();
    }

    /** 返回键：面板开着时关闭它并返回 true */
    public boolean onPanelKeyDown() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            return true;
        }
        return false;
    }

    public void destroy() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mActivity = null;
    }
}
