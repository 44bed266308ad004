/*
 * Wraps a lazily built, non-cancelable ProgressDialog whose content is a custom loading layout.
 * show() creates the dialog and inflates the view once and reuses both on later calls. dismiss()
 * acts only while the dialog is showing, and getRealDialog returns null until the first show().
 */
package com.taobao.android.trade.cart.provider.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.cart.kit.protocol.widget.IACKProgressDialog;
import com.taobao.htao.android.R;

public class TaobaoLoadingProgress implements IACKProgressDialog {


    private Context mContext;
    private ProgressDialog mDialog;
    private View mLoadingView;

    public TaobaoLoadingProgress(Context context) {
        this.mContext = context;
    }

    @Override
    public void show() {
        if(mDialog == null){
            mDialog = new ProgressDialog(mContext, R.style.Cart_Common_Loading);
            // Back presses and outside touches both leave it open, so only dismiss() closes it.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }
        if(mLoadingView == null){
            mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.cart_common_loading_mask,null);
        }
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        if(!mDialog.isShowing()){
            mDialog.show();
            // setContentView runs after show() so that the inflated loading view replaces the
            // layout the progress dialog sets up when it first shows.
            mDialog.setContentView(mLoadingView);
        }
    }

    @Override
    public void dismiss() {
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    @Override
    public Dialog getRealDialog() {
        return mDialog;
    }
}
