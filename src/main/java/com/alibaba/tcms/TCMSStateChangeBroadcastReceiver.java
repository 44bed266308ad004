/*
 * Turns TCMS status broadcasts into listener calls. XPushManager derives the message type from the
 * intent. Connection success and failure notify channel listeners, either the one registered under
 * the channel key or all of them when the key is "ALL". Enable and disable notify the
 * PushListener, and enable also fetches the client id on a background thread.
 */
package com.alibaba.tcms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.vconn.ChannelConnectionListener;
import com.alibaba.tcms.vconn.VConnListenerManager;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import java.util.Collection;
import java.util.Map;

/**
 * 接收TCMS的状态改变事件，并通知通道连接监听和推送监听
 *
 */
public class TCMSStateChangeBroadcastReceiver extends BroadcastReceiver {


	public static final String TAG = "TCMSStateChangeReceiver";
	public TCMSStateChangeBroadcastReceiver() {
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// The lookup's result is discarded; a NoSuchMethodError from it is printed, and handling
		// continues.
		try {
			VConnListenerManager.getInstance().getTcmConnectedListeners();
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}

		// Every throwable from handling is caught and printed, so a bad intent cannot crash the
		// receiver.
		try {
			handleReceive(context, intent);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return;
	}

	private void handleReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}

		// Dispatch uses the type from XPushManager, not the raw action; if either is empty the
		// intent is ignored.
		String realAction = XPushManager.getInstance().getMessageType(intent);
		if (TextUtils.isEmpty(realAction)) {
			return;
		}
		if (realAction.equals("com.alibaba.tcms.channel.CONNECTIONED")) {
			String channelKey = intent.getStringExtra("push_channel_key");
			WxLog.d(TAG, "begin---" + realAction + "---with channel key:" + channelKey);

			// A missing or empty key is ignored; "ALL" reaches every non-null listener, and any
			// other key needs an exact match.
			if (!TextUtils.isEmpty(channelKey)) {
				Map<String, ChannelConnectionListener> tcmChannelListeners = VConnListenerManager.getInstance().getTcmConnectedListeners();
				if ("ALL".equals(channelKey)) {
					Collection<ChannelConnectionListener> listeners = tcmChannelListeners.values();
					if (listeners != null && !listeners.isEmpty()) {
						for (ChannelConnectionListener listener : listeners) {
							if (listener != null) {
								listener.channelConnectSuccess();
							}
						}
					}
				} else {
					ChannelConnectionListener listener = tcmChannelListeners.get(channelKey);
					if (listener != null) {
						listener.channelConnectSuccess();
					}
				}
			}
		} else if (realAction.equals("com.alibaba.tcms.channel.CONNECTIONFAILS")) {
			String channelKey = intent.getStringExtra("push_channel_key");
			WxLog.d(TAG, "begin---" + realAction + "---with channel key:" + channelKey);

			if (!TextUtils.isEmpty(channelKey)) {
				Map<String, ChannelConnectionListener> tcmChannelListeners = VConnListenerManager.getInstance().getTcmConnectedListeners();
				if ("ALL".equals(channelKey)) {
					Collection<ChannelConnectionListener> listeners = tcmChannelListeners.values();
					if (listeners != null && !listeners.isEmpty()) {
						for (ChannelConnectionListener listener : listeners) {
							if (listener != null) {
								listener.channelConnectFails();
							}
						}
					}
				} else {
					ChannelConnectionListener listener = tcmChannelListeners.get(channelKey);
					if (listener != null) {
						listener.channelConnectFails();
					}
				}
			}
		} else if (realAction.equals("com.alibaba.tcms.status.DISABLE")) {
			WxLog.d(TAG, "begin---" + realAction);
			notifyServiceDisable();
		} else if (realAction.equals("com.alibaba.tcms.status.ENABLE")) {
			WxLog.d(TAG, "begin---" + realAction);
			notifyServiceEnable();
		}

	}

	protected void notifyServiceEnable() {
		WxLog.d(TAG, "notifyServiceEnable------");
		// Final so the runnable can use it; the status call runs synchronously, while the client
		// id is fetched asynchronously and passed on only if the fetch succeeds and the id is
		// non-empty.
		final PushListener listener = TCMListenerManager.getInstance().getTcmListener();
		if (listener != null) {
			listener.onServiceStatus(true);

			WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
				@Override
				public void run() {
					TCMResult<String> clientIdResult = XPushManager.getInstance().getClientId();
					if (clientIdResult.isSuccess()) {
						String clientId = clientIdResult.getData();

						if (!TextUtils.isEmpty(clientId)) {
							listener.onClientIdUpdate(clientId);
						}
					}

				}
			});

		} else {
			WxLog.d(TAG, "notifyServiceDisable listener is empty");
		}
	}

	protected void notifyServiceDisable() {
		WxLog.d(TAG, "notifyServiceDisable------");
		// Disable only reports the status; no client id is fetched.
		PushListener listener = TCMListenerManager.getInstance().getTcmListener();
		if (listener != null) {
			listener.onServiceStatus(false);
		} else {
			WxLog.d(TAG, "notifyServiceDisable listener is empty");
		}
	}

}
