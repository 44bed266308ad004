/*
 * Substitutes CartLimitDialogExt for the limit dialog, creating it on the first showLimitDialog
 * call and reusing that instance afterwards.
 */
package com.taobao.htao.android.bundle.cart.impl;

import android.app.Activity;

import com.taobao.android.cart.core.ui.dialog.CartDialogManagerImpl;
import com.taobao.android.cart.core.ui.dialog.DialogConfig;

public class CartDialogManagerImplExt extends CartDialogManagerImpl{

    public CartDialogManagerImplExt(Activity activity) {
        super(activity);
    }

    @Override
    protected void showLimitDialog(DialogConfig config) {
        // Only the config from the first call reaches createDialog; later configs are ignored
        // because the dialog already exists.
        if (mLimitDialog == null) {
            mLimitDialog = new CartLimitDialogExt();
            mLimitDialog.createDialog(mActivity, config);
        }
        mLimitDialog.show();    }
}
