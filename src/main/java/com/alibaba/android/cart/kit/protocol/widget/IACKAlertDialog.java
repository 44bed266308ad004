/*
 * Defines a two-button confirm dialog with chained setters. DefaultAlertDialog inflates
 * ack_dialog_comfirm, styles each part through StyleRender and wraps a Dialog themed ACK_Dialog.
 * Setters write straight into the inflated views and return the same instance, so calls chain
 * before show(). Button clicks reach an OnAlertListener with the wrapped Dialog;
 * SimpleOnAlertListener just dismisses it on either button.
 */
package com.alibaba.android.cart.kit.protocol.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.cart.kit.utils.StyleRender;
import com.taobao.htao.android.R;

/**
 * DefaultAlertDialog's setters all return this, so calls like setTitle(...).setMessage(...).show()
 * chain.
 */
public interface IACKAlertDialog extends IACKBaseDialog<IACKAlertDialog> {

    IACKAlertDialog setTitle(String pTitle);

    IACKAlertDialog setTitle(int pTitle);

    IACKAlertDialog setMessage(CharSequence pMessage);

    IACKAlertDialog setNegativeName(int pNegativeName);

    IACKAlertDialog setPositiveName(int pPositiveName);

    IACKAlertDialog setOnAlertListener(OnAlertListener alertListener);

    IACKAlertDialog setCancellable(boolean pCancellable);

    public static class DefaultAlertDialog implements IACKAlertDialog{

        /**
         * Kept to resolve string resource ids in the int setters; the layout itself is inflated
         * with the application context.
         */
        private Context mContext;
        private Dialog mDialog;
        private View mContentView;
        private View mDialogContainer;
        private View mTitleContainer;
        private ImageView mTitleIcon;
        private TextView mDialogTitle;
        private View mTitleSplitLine;
        private TextView mDialogMessage;
        private Button mBtnCancel;
        private Button mBtnConfirm;
        /**
         * The click handlers read this field when a button is pressed, so they use whichever
         * listener was set last.
         */
        private OnAlertListener mAlertListener;

        public DefaultAlertDialog(Context context) {
            mContext = context;
            mDialog = new Dialog( context, R.style.ACK_Dialog );
            // Inflated with no parent view; the Dialog receives it only after styling, in
            // setContentView below.
            mContentView = LayoutInflater.from( context.getApplicationContext() ).inflate(
                    R.layout.ack_dialog_comfirm, null );
            mDialogContainer = mContentView.findViewById( R.id.ack_dialog_confirm_container );
            mTitleContainer = mContentView.findViewById( R.id.ack_dialog_confirm_title_container );
            mTitleIcon = (ImageView) mContentView.findViewById( R.id.ack_dialog_confirm_title_icon );
            mDialogTitle = (TextView) mContentView.findViewById( R.id.ack_dialog_confirm_title );
            mTitleSplitLine = mContentView.findViewById( R.id.ack_dialog_confirm_title_split_line );
            mDialogMessage = (TextView) mContentView.findViewById( R.id.ack_dialog_confirm_message );
            mBtnCancel = (Button) mContentView.findViewById( R.id.ack_dialog_confirm_bnt_cancel );
            mBtnConfirm = (Button) mContentView.findViewById( R.id.ack_dialog_confirm_bnt_sure );

            // Styling runs after every view lookup and before setContentView, so each view has
            // been looked up before StyleRender is given it.
            onApplyStyle();

            mDialog.setContentView( mContentView );
        }

        private void onApplyStyle() {
            StyleRender.renderSingleView(mDialogContainer, "cart_confirm_dialog_container");
            StyleRender.renderSingleView(mTitleContainer, "cart_confirm_dialog_title_container");
            StyleRender.renderSingleView(mTitleIcon, "cart_confirm_dialog_title_icon");
            StyleRender.renderSingleView(mDialogTitle, "cart_confirm_dialog_title");
            StyleRender.renderSingleView(mTitleSplitLine, "cart_confirm_dialog_title_split_line");
            StyleRender.renderSingleView(mDialogMessage, "cart_confirm_dialog_message");
            StyleRender.renderSingleView(mBtnCancel, "cart_confirm_dialog_cancel_btn");
            StyleRender.renderSingleView(mBtnConfirm, "cart_confirm_dialog_confirm_btn");
        }

        @Override
        public Dialog getRealDialog() {
            return mDialog;
        }

        @Override
        public IACKAlertDialog setTitle(String pTitle) {
            // mDialog is set in the constructor, so in practice this check matters only when a
            // view is absent from the layout; the setter then changes nothing but still returns
            // this.
            if(mDialog != null && mDialogTitle != null){
                mDialogTitle.setText(pTitle);
            }
            return this;
        }

        @Override
        public IACKAlertDialog setTitle(int pTitle) {
            if(mDialog != null && mDialogTitle != null){
                // Resolves the id through mContext; an id that is not a string resource throws
                // Resources.NotFoundException.
                mDialogTitle.setText(mContext.getString(pTitle));
            }
            return this;
        }

        @Override
        public IACKAlertDialog setMessage(CharSequence pMessage) {
            if(mDialog != null && mDialogMessage != null){
                mDialogMessage.setText(pMessage);
            }
            return this;
        }

        @Override
        public IACKAlertDialog setNegativeName(int pNegativeName) {
            if(mDialog != null && mBtnCancel != null){
                mBtnCancel.setText(mContext.getString(pNegativeName));
            }
            return this;
        }

        @Override
        public IACKAlertDialog setPositiveName(int pPositiveName) {
            if(mDialog != null && mBtnConfirm != null){
                mBtnConfirm.setText(mContext.getString(pPositiveName));
            }
            return this;
        }

        @Override
        public IACKAlertDialog setOnAlertListener(OnAlertListener alertListener) {
            // Each call installs fresh click listeners on both buttons. They pass the wrapped
            // Dialog, not this wrapper, so the listener decides whether the dialog closes.
            if(mDialog != null){
                mAlertListener = alertListener;
                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertListener.onNegativeClick(mDialog);
                    }
                });
                mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertListener.onPositiveClick(mDialog);
                    }
                });
            }
            return this;
        }

        @Override
        public IACKAlertDialog setCancellable(boolean pCancellable) {
            if(mDialog != null){
                // Passed straight to Dialog.setCancelable, which decides whether the back key can
                // cancel the dialog.
                mDialog.setCancelable(pCancellable);
            }
            return this;
        }

        @Override
        public void show() {
            if (mDialog != null) {
                // Any exception from Dialog.show, such as a window token that is no longer valid,
                // is swallowed, so show() can return without displaying anything.
                try {
                    mDialog.show();
                } catch (Exception e) {
                    //Do nothing
                }
            }
        }

        @Override
        public void dismiss() {
            // Only a dialog that is showing is dismissed, so calling dismiss() on a hidden or
            // already closed dialog does nothing.
            if(mDialog != null && mDialog.isShowing()){
                mDialog.dismiss();
            }
        }
    }

    /**
     * Ready-made listener: either button just closes the dialog.
     */
    class SimpleOnAlertListener implements OnAlertListener {

        @Override
        public void onPositiveClick(final DialogInterface pDialog) {
            pDialog.dismiss();
        }

        @Override
        public void onNegativeClick(final DialogInterface pDialog) {
            pDialog.dismiss();
        }
    }

    /**
     * 对话框按钮监听器。
     */
    interface OnAlertListener {
        /**
         * Both callbacks receive the wrapped Dialog as a DialogInterface, which the listener can
         * dismiss or cancel.
         */
        void onPositiveClick(DialogInterface pDialog);

        void onNegativeClick(DialogInterface pDialog);
    }
}
