/*
 * Records a dialog's outcome: cancel or confirm sets mResult and only then notifies the
 * DialogCallback, so onDone reads the final value.
 */
package com.uc.webkit;

public class DialogController {

    public boolean mResult;
    private final DialogCallback mCallback;

    public interface DialogCallback {
        void onDone();
    }

    public final void cancel() {
        mResult = false;
        notifyCallback();
    }

    public DialogController(DialogCallback callback) {
        // A null callback fails only when the dialog is answered.
        this.mCallback = callback;
    }

    public final void confirm() {
        mResult = true;
        notifyCallback();
    }

    private final void notifyCallback() {
        this.mCallback.onDone();
    }
}
