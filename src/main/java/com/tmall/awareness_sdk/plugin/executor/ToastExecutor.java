/*
 * Shows the "text" field of its data as a long toast and logs it, returning false for null params
 * or data and true after showing.
 */
package com.tmall.awareness_sdk.plugin.executor;

import android.support.annotation.Keep;
import android.widget.Toast;

import com.tmall.awareness_sdk.rule.AbsExecutor;

import tb.ExecutorParams;
import tb.TriggerLogger;

/**
 * Toast Executor
 *
 */
@Keep
public class ToastExecutor extends AbsExecutor {

    private static final String TAG = "ToastExecutor";

    @Override
    public boolean execute( ExecutorParams params ) {
        if ( params == null || params.data == null ) return false;
        String text = params.data.optString("text");
        TriggerLogger.log(TAG, "execute: text is : " + text );

        // Toast.show needs a thread with a Looper, normally the main thread.
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
        return true;
    }
}
