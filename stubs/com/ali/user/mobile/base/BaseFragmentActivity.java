/*
 * Stand-in for the login SDK's base screen (Ali user SDK, base.BaseFragmentActivity): toast,
 * progress and alert helpers, and, for a login observer, closing the screen when login succeeds.
 */
package com.ali.user.mobile.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

public class BaseFragmentActivity extends FragmentActivity {
    /** set before onCreate: the screen closes when login succeeds */
    protected boolean isLoginObserver = false;
    private ProgressDialog mProgressDialog;
    private BroadcastReceiver mLoginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLoginObserver) {
            mLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(mLoginReceiver,
                    new IntentFilter("com.ali.user.sdk.login.SUCCESS"));
        }
    }

    @Override
    protected void onDestroy() {
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginReceiver);
        }
        dismissProgress();
        super.onDestroy();
    }

    /** the background (a color or drawable resource) behind the login pages */
    public void setContainerBackground(int resId) {
        getWindow().getDecorView().setBackgroundResource(resId);
    }

    public void toast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    public void showProgress(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(msg);
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void alert(String title, String msg, String confirmText, DialogInterface.OnClickListener confirmListener,
                      String cancelText, DialogInterface.OnClickListener cancelListener) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(msg);
        if (confirmText != null) {
            builder.setPositiveButton(confirmText, confirmListener);
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        builder.show();
    }
}
