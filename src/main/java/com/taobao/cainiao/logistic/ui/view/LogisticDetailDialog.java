/*
 * An AlertDialog built through its Builder, which collects the message and each button's string
 * resource and listener. create then makes the dialog and adds just the buttons that got a
 * non-zero resource.
 */
package com.taobao.cainiao.logistic.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The logistics pages' confirm dialog: a message with a negative and a positive button; each
 * button runs its listener (when given) and closes the dialog.
 */
public class LogisticDetailDialog extends AlertDialog {

    /**
     * Protected, so code outside the package and its subclasses reaches the dialog through
     * Builder.create.
     */
    protected LogisticDetailDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        /**
         * A string resource id; 0, the default, means the button is left out, since no valid
         * resource has id 0.
         */
        private int negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private int positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            negativeText = textRes;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            positiveText = textRes;
            positiveListener = listener;
            return this;
        }

        public LogisticDetailDialog create() {
            LogisticDetailDialog dialog = new LogisticDetailDialog(context);
            dialog.setMessage(message);
            // A button set with a null listener still appears and still closes the dialog when
            // pressed; only a zero resource drops it.
            if (negativeText != 0) {
                dialog.setButton(BUTTON_NEGATIVE, context.getString(negativeText), negativeListener);
            }
            if (positiveText != 0) {
                dialog.setButton(BUTTON_POSITIVE, context.getString(positiveText), positiveListener);
            }
            return dialog;
        }
    }
}
