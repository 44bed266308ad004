/*
 * Stand-in for the agoo push SDK's command receiver (com.taobao.agoo.AgooCommondReceiver): a
 * notification's click or delete command is handed to the app's push intent service.
 */
package com.taobao.agoo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import org.android.agoo.intent.IntentUtil;

import java.util.List;

/**
 * Takes the command broadcasts of the push notifications (click, delete) and hands each to the
 * app's push intent service, the service of this package that receives push messages.
 */
public class AgooCommondReceiver extends BroadcastReceiver {
    private static final String TAG = "AgooCommondReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !IntentUtil.getAgooCommand(context).equals(intent.getAction())) {
            return;
        }
        Intent query = new Intent(IntentUtil.ACTION_RECEIVE);
        query.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            Log.e(TAG, "no push intent service in " + context.getPackageName());
            return;
        }
        Intent command = new Intent(intent);
        command.setClassName(context.getPackageName(), services.get(0).serviceInfo.name);
        context.startService(command);
    }
}
