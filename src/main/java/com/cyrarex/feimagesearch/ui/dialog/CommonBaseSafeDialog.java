/*
 * Dialog base whose show, dismiss and cancel reach the platform Dialog only while the owning
 * activity is still referenced and not finishing. Once the activity is gone or closing, these
 * calls quietly do nothing. The activity comes from the constructor and is read through a weak
 * reference each time, so the dialog never keeps a closed activity alive.
 */
package com.cyrarex.feimagesearch.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;

public class CommonBaseSafeDialog extends Dialog {

    /**
     * A cleared reference or a null field makes every override skip its call.
     */
    protected WeakReference<Activity> activity;

    @Override
    public void cancel() {
        try {
            if (activity != null) {
                Activity actvityTemp = activity.get();
                if (actvityTemp != null && !actvityTemp.isFinishing()) {
                    super.cancel();
                }
            }
        } catch (Exception e) {
            // Failures in the platform cancel are caught and printed, not rethrown.
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            if (activity != null) {
                Activity actvityTemp = activity.get();
                if (actvityTemp != null && !actvityTemp.isFinishing()) {
                    super.dismiss();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void show() {
        // Unlike cancel and dismiss, a failure while showing is swallowed without printing.
        try {
            if (activity != null) {
                Activity actvityTemp = activity.get();
                if (actvityTemp != null && !actvityTemp.isFinishing()) {
                    super.show();
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }
    
    /**
     * Protected, so subclasses supply the activity that both hosts the window and gates the three
     * overrides.
     */
    protected CommonBaseSafeDialog(Activity context) {
        super(context);
        activity = new WeakReference<Activity>(context);
    }


}
