/*
 * Shows a rate-limit message dialog on an activity. The dialog is built on the first show and
 * reused after that, so the type and listener set before that first show decide whether it has a
 * refresh button.
 */
package com.taobao.tao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.taobao.htao.android.R;

/**
 * The gateway's "too many requests" dialog: it asks the user to try again, and its refresh button
 * tells the listener. Type 1 is the full dialog with the refresh button, 0 only a notice.
 */
public class LimitDialog {

    public interface OnLimitRefreshListener {
        void onLimitRefresh();
    }

    private final Activity mActivity;
    private AlertDialog mDialog;
    private int mType;
    private OnLimitRefreshListener mListener;

    public LimitDialog(Activity activity) {
        mActivity = activity;
    }

    public void setDialogType(int type) {
        mType = type;
    }

    public void setOnRefreshListener(OnLimitRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing once the activity is gone or finishing, since the dialog needs a live activity
     * window.
     */
    public void show() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The type is read only here, so setDialogType after the first show no longer changes the
        // dialog. With type 0 there is no button, and the user closes the dialog by cancelling it.
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                    .setMessage(R.string.order_limit_tips)
                    .setCancelable(true);
            if (mType == 1) {
                builder.setPositiveButton(R.string.order_limit_refresh, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read at click time, so one set after the dialog was
                        // built still gets the click.
                        if (mListener != null) {
                            mListener.onLimitRefresh();
                        }
                    }
                });
            }
            mDialog = builder.create();
        }
        mDialog.show();
    }

    public void dismiss() {
        // Safe to call before any show, and again after the dialog is already dismissed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
