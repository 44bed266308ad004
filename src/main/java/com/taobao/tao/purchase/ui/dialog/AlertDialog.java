/*
 * Wraps an Android Dialog built from a fixed layout: the constructor inflates it and wires both
 * buttons, the setters store values, and showDialog builds the text and button visibility before
 * showing. The message, error code and listeners take effect at the next showDialog, while
 * setTitle writes to its view at once. The dialog is not cancelable, so the back key and outside
 * touches don't close it; only a button or a dismissDialog call does.
 */
package com.taobao.tao.purchase.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;

/**
 * Title, message (with the error code under it, when set) and OK / cancel buttons. Cancel shows
 * only when a cancel listener is set; without a confirm listener OK just closes the dialog.
 */
public class AlertDialog {

    public interface ConfirmButtonClickListener {
        void onClick(AlertDialog dialog);
    }

    public interface CancelButtonClickListener {
        void onClick(AlertDialog dialog);
    }

    private Activity activity;
    private Dialog dialog;
    private View contentView;
    private TextView tvTitle, tvText, tvCancel, tvOK;
    private View vLine;
    private String message;
    private String errorCode;
    private ConfirmButtonClickListener confirmListener;
    private CancelButtonClickListener cancelListener;

    public AlertDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity, R.style.Purchase_BaseDialog);
        contentView = View.inflate(activity, R.layout.purchase_warning_dialog, null);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvText = (TextView) contentView.findViewById(R.id.tv_text);
        tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tvOK = (TextView) contentView.findViewById(R.id.tv_OK);
        vLine = contentView.findViewById(R.id.v_line);
        dialog.setCancelable(false);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirm listener replaces the default close, so it must call dismissDialog
                // itself, as the one in CreateOrderQueryListener does.
                if (confirmListener != null) {
                    confirmListener.onClick(AlertDialog.this);
                } else {
                    dismissDialog();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(AlertDialog.this);
                } else {
                    // Without a cancel listener this branch is not reached from the screen,
                    // because showDialog hides the cancel button then.
                    dismissDialog();
                }
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setOnConfirmButtonClickListener(ConfirmButtonClickListener listener) {
        this.confirmListener = listener;
    }

    public void setOnCancelButtonClickListener(CancelButtonClickListener listener) {
        this.cancelListener = listener;
    }

    public void showDialog() {
        // Nothing is shown for a null or finishing activity, whose window is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Example: message "Failed" with code "E1" shows "Failed" and "(E1)" on the next line; a
        // null message with that code shows only "(E1)" after an empty line.
        String text = message != null ? message : "";
        if (!TextUtils.isEmpty(errorCode)) {
            text = text + "\n(" + errorCode + ")";
        }
        tvText.setText(text);
        // The divider follows the cancel button, so without a cancel listener a single OK button
        // is shown; the layout may lack the divider, hence the null check.
        int cancelVisibility = cancelListener != null ? View.VISIBLE : View.GONE;
        tvCancel.setVisibility(cancelVisibility);
        if (vLine != null) {
            vLine.setVisibility(cancelVisibility);
        }
        dialog.setContentView(contentView);
        dialog.show();
    }

    public void dismissDialog() {
        // Does nothing when the dialog isn't showing, so calling it twice or before showDialog is
        // harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
