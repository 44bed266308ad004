/*
 * Limit dialog that keeps the config's operate listener and builds a plain Dialog, but whose show
 * and hide do nothing, so this class never displays it. isShowing and dismiss use the Dialog when
 * one exists and are no-ops otherwise.
 */
package com.taobao.htao.android.bundle.cart.impl;

import android.app.Activity;
import android.app.Dialog;

import com.taobao.android.cart.core.ui.dialog.CartDialogInterface;
import com.taobao.android.cart.core.ui.dialog.DialogConfig;

public class CartLimitDialogExt implements CartDialogInterface  {

    private OnOperateListener mOnOperateListener;
    private Dialog mLimitDialog;

    @Override
    public void createDialog(Activity activity, DialogConfig config) {
        // With a null activity or config both fields stay null, so isShowing returns false and
        // dismiss does nothing.
        if (activity != null && config != null) {
            mOnOperateListener = config.getOnOperateListener();
            mLimitDialog = new Dialog(activity);
        }
    }

    @Override
    public void show() {
        //不展示提示信息
    }


    @Override
    public void hide() {
    }

    @Override
    public boolean isShowing() {
        return mLimitDialog != null ? mLimitDialog.isShowing() : false;
    }

    @Override
    public void dismiss() {
        if (mLimitDialog != null) {
            mLimitDialog.dismiss();
        }
    }
}
