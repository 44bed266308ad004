/*
 * Fallback handler that shows the decoded text in a dialog with one button and always claims the
 * result. The listener brackets the dialog: onHandleStart before it appears, onHandleFinish once
 * it is dismissed.
 */
package com.taobao.htao.android.scanner.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taobao.htao.android.R;

/**
 * Shows a decoded text that no other handler took. Scanning results are held back while the
 * dialog is up.
 */
public class DefaultDecodeResultHandler extends DecodeResultHandler {

    public DefaultDecodeResultHandler(Context context, HandlerListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean onHandle(String result) {
        if (mListener != null) {
            mListener.onHandleStart();
        }
        new AlertDialog.Builder(mContext)
                .setMessage(result)
                .setPositiveButton(mContext.getString(R.string.scan_alert_ok), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Runs however the dialog is closed, by the button or by cancelling it, so the
                    // finish call follows every shown dialog.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mListener != null) {
                            mListener.onHandleFinish();
                        }
                    }
                })
                .show();
        return true;
    }
}
