/*
 * Stand-in for the login SDK's screen helper (Ali user SDK, base.helper.ActivityUIHelper): toasts
 * and the one alert dialog (buttons or a list) that a login screen shows at a time.
 */
package com.ali.user.mobile.base.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

public class ActivityUIHelper {
    private final Activity mActivity;
    private AlertDialog mAlertDialog;

    public ActivityUIHelper(Activity activity) {
        mActivity = activity;
    }

    public void toast(final String msg, final int duration) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, duration).show();
            }
        });
    }

    public void alert(String title, String msg, String positive, DialogInterface.OnClickListener positiveListener,
                      String negative, DialogInterface.OnClickListener negativeListener) {
        if (mActivity.isFinishing()) {
            return;
        }
        dismissAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle(title).setMessage(msg);
        if (positive != null) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        mAlertDialog = builder.show();
    }

    public void alertList(String[] items, DialogInterface.OnClickListener listener, boolean cancelable) {
        if (mActivity.isFinishing()) {
            return;
        }
        dismissAlertDialog();
        mAlertDialog = new AlertDialog.Builder(mActivity).setItems(items, listener).setCancelable(cancelable).show();
    }

    public void dismissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = null;
    }
}
