/*
 * Broadcast receiver whose onReceive is empty, so each delivered intent is ignored.
 */
package com.taobao.monitor.adapter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
