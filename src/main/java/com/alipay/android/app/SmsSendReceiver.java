/*
 * Logs each SMS send or delivery broadcast, noting whether the result code reported success and
 * how many milliseconds passed since the time_start that the sender put in the intent.
 */
package com.alipay.android.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.app.util.LogUtils;

/**
 * 收银台发出短信后的发送、送达回执
 */
public class SmsSendReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing time_start extra falls back to the current time, so cost comes out near 0
        // instead of a span measured from the epoch.
        long cost = System.currentTimeMillis() - intent.getLongExtra("time_start", System.currentTimeMillis());
        // Only Activity.RESULT_OK counts as success; any other result code is logged as failed.
        boolean ok = getResultCode() == Activity.RESULT_OK;
        LogUtils.i("SmsSendReceiver", intent.getAction() + (ok ? " ok" : " failed") + " in " + cost + "ms");
    }
}
