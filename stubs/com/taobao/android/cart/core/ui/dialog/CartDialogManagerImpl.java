// Stand-in for the cart SDK's default dialog manager (com.taobao.android.cart.core.ui.dialog):
// progress, limit and alert dialogs as plain platform dialogs; subclasses replace the limit dialog.
package com.taobao.android.cart.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class CartDialogManagerImpl implements DialogManager {

    protected Activity mActivity;
    protected CartDialogInterface mLimitDialog;

    public CartDialogManagerImpl(Activity activity) {
        mActivity = activity;
    }

    @Override
    public DialogConfig.DialogHandle showDialog(DialogConfig config) {
        if (mActivity == null || config == null || mActivity.isFinishing()) {
            return null;
        }
        if (config.dialogType == DialogConfig.DialogType.LIMIT) {
            showLimitDialog(config);
            return new DialogConfig.DialogHandle(mLimitDialog);
        }
        CartDialogInterface dialog = new PlainDialog();
        dialog.createDialog(mActivity, config);
        dialog.show();
        return new DialogConfig.DialogHandle(dialog);
    }

    protected void showLimitDialog(DialogConfig config) {
        if (mLimitDialog == null) {
            mLimitDialog = new PlainDialog();
            mLimitDialog.createDialog(mActivity, config);
        }
        mLimitDialog.show();
    }

    @Override
    public void hideDialog(DialogConfig.DialogHandle handle) {
        if (handle != null && handle.dialog != null) {
            handle.dialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        if (mLimitDialog != null) {
            mLimitDialog.dismiss();
            mLimitDialog = null;
        }
        mActivity = null;
    }

    private static class PlainDialog implements CartDialogInterface {
        private Dialog mDialog;

        @Override
        public void createDialog(Activity activity, final DialogConfig config) {
            if (config.dialogType == DialogConfig.DialogType.PROGRESS) {
                mDialog = new ProgressDialog(activity);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(config.message);
                if (config.titleResId != 0) {
                    builder.setTitle(config.titleResId);
                }
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (config.positiveListener != null) {
                            config.positiveListener.onClick(((AlertDialog) dialog).getButton(which));
                        }
                        if (config.onOperateListener != null) {
                            config.onOperateListener.onOperate(PlainDialog.this, null);
                        }
                    }
                });
                if (config.negativeListener != null) {
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            config.negativeListener.onClick(((AlertDialog) dialog).getButton(which));
                        }
                    });
                }
                mDialog = builder.create();
            }
            mDialog.setCancelable(config.cancelAble);
            mDialog.setOnCancelListener(config.onCancelListener);
        }

        @Override
        public void show() {
            mDialog.show();
        }

        @Override
        public void hide() {
            mDialog.hide();
        }

        @Override
        public boolean isShowing() {
            return mDialog.isShowing();
        }

        @Override
        public void dismiss() {
            mDialog.dismiss();
        }
    }
}
