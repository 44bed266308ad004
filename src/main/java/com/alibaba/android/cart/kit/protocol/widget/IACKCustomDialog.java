/*
 * Wraps a bare Dialog themed ACK_Dialog with no content set here; any content must be added
 * through getRealDialog. show() only displays it when it is not already visible.
 */
package com.alibaba.android.cart.kit.protocol.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taobao.htao.android.R;

public interface IACKCustomDialog extends IACKBaseDialog<IACKCustomDialog> {


    public static class DefaultCustomDialog implements IACKCustomDialog{

        private Context mContext;
        private Dialog mDialog;

        public DefaultCustomDialog(Context context) {
            mContext = context;
            mDialog = new Dialog( mContext, R.style.ACK_Dialog );
        }

        @Override
        public void show() {
            // Creates an unthemed Dialog if none exists; because the constructor always assigns
            // one, this branch is not reached.
            if(mDialog == null){
                mDialog = new Dialog(mContext);
            }
            // Each show() replaces any dismiss listener a caller set through getRealDialog() with
            // one that does nothing.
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
            return mDialog;
        }
    }
}
