package com.alibaba.tcms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Deprecated receiver; it no longer handles any broadcast.
 */
@Deprecated
public class TCMSBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Ignores every intent it receives; registering it has no effect.
	 */
	public void onReceive(Context context, Intent intent) {

	}
}
