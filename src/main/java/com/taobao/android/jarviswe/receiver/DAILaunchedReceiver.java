/*
 * Reacts to a broadcast by initialising the Jarvis engine singleton with the application context
 * and the app version name. Any Throwable from initialisation is logged rather than rethrown, so
 * it does not propagate out of onReceive.
 */
package com.taobao.android.jarviswe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taobao.android.jarviswe.JarvisEngine;
import com.taobao.android.jarviswe.util.PackageUtil;

/**
 * Monitor the DoraemonAnalysis Launched, then start jarvis worker.
 */
public class DAILaunchedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            JarvisEngine.getInstance().init(context.getApplicationContext(), PackageUtil.getVersionName(context));
        } catch (Throwable e) {
            Log.e("DAILaunchedReceiver", "init jarvis error", e);
        }
    }

}
