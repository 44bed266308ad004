/*
 * Describes one JavaScript dialog: its PromptDialog2 controller, type, origin, default input and
 * message. getTitle derives the heading from the origin. The inner listeners, built from a
 * JsDialog instance, turn Android dialog clicks and cancellation into calls on that shared
 * controller, which then notifies its DialogCallback.
 */
package com.uc.webkit;

import android.content.DialogInterface;
import android.widget.EditText;

import java.net.MalformedURLException;
import java.net.URL;

public final class JsDialog {

    public final PromptDialog2 mController;
    public final String mInput;
    public final int mType;
    private final String mMessage;
    private final String mOrigin;

    public JsDialog(PromptDialog2 controller, int type, String origin, String input,
                    String message) {
        this.mController = controller;
        this.mOrigin = origin;
        this.mInput = input;
        this.mType = type;
        this.mMessage = message;
    }

    public final String getTitle() {
        String title;
        // If mOrigin is empty, the generic title "JavaScript" is used.
        if (TapStateCallback.isEmpty(mOrigin)) {
            title = "JavaScript";
        } else {
            try {
                URL url = new URL(mOrigin);
                title = "The page at \"" + url.getProtocol() + "://" + url.getHost() + "\" says:";
            } catch (MalformedURLException e) {
                // An origin without a recognised protocol cannot be parsed and is shown as it is.
                title = mOrigin;
            }
        }
        return title;
    }

    public final class PromptClickListener implements DialogInterface.OnClickListener {

        private final EditText editText = null;

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Without an input field a click confirms; with one, setValue stores the text and
            // confirms in a single step.
            if (editText == null) {
                mController.confirm();
            } else {
                mController.setValue(editText.getText().toString());
            }
        }
    }

    public final class DialogDismissListener
            implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

        private DialogDismissListener() {
        }

        /**
         * The byte argument is ignored; it only exposes the private constructor.
         */
        public DialogDismissListener(byte ignored) {
            this();
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            mController.cancel();
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            // A back press or outside touch ends the dialog the same way as the negative button,
            // leaving mResult false.
            mController.cancel();
        }
    }
}
