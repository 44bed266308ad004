/*
 * Turns a broadcast whose history-change extra is true into a HISTORY_KEY_CHANGE message on the
 * handler given at construction; every other broadcast is ignored.
 */
package com.taobao.order.search.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class HistoryKeyReceiver extends BroadcastReceiver {

	private Handler mHandler;

	public HistoryKeyReceiver(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// With no handler there is nowhere to post the message, so every broadcast is dropped.
		if (mHandler == null || intent == null) {
			return;
		}

		boolean isHistoryChange = intent.getBooleanExtra(ReceiverManager.BROADCAST_HISTORY_KEY_CHANGE, false);
		if (isHistoryChange) {
			Message msg = new Message();
			msg.what = ReceiverManager.HISTORY_KEY_CHANGE;
			mHandler.sendMessage(msg);
		}

	}

}
