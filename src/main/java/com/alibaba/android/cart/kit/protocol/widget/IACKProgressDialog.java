/*
 * Builds a ProgressDialog with the default loading message on the first show(), then reuses it.
 * dismiss() hides it only while it is visible.
 */
package com.alibaba.android.cart.kit.protocol.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taobao.htao.android.R;

public interface IACKProgressDialog extends IACKBaseDialog<IACKProgressDialog> {

    public static class DefaultProgressDialog implements IACKProgressDialog{

        private ProgressDialog mDialog;
        private Context mContext;

        /**
         * Package-private, so code outside this package obtains instances through the widget
         * factory.
         */
        DefaultProgressDialog(Context context) {
            mContext = context;
        }

        @Override
        public void show() {
            if(mDialog == null){
                mDialog = new ProgressDialog(mContext);
                mDialog.setMessage(mContext.getString(R.string.ack_msg_loading_default));
            }
            // Each show() resets the dismiss listener to one that does nothing, overwriting any
            // listener set through getRealDialog().
            mDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //Do nothing
                }
            } );
            if(!mDialog.isShowing()){
                mDialog.show();
            }
        }

        @Override
        public void dismiss() {
            if(mDialog !=null && mDialog.isShowing()){
                mDialog.dismiss();
            }
        }

        @Override
        public Dialog getRealDialog() {
            // Null until the first show(), because the ProgressDialog is created lazily.
            return mDialog;
        }
    }
}
