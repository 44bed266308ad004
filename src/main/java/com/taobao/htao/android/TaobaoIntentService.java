/*
 * Receives push-channel callbacks and turns them into app-side effects. A user message body is
 * parsed as JSON into a PushMessage, shown as a system notification and then rebroadcast, while
 * registration and unregistration are only announced by broadcast. All three broadcasts use the
 * same action, are limited to this app's package and carry a "command" extra that tells receivers
 * which event happened. After registration, the logged-in nick, if there is one, is bound as the
 * push alias. notify builds the tap intent from the message's url or type and uses splitEqually to
 * break long text into inbox lines.
 */
package com.taobao.htao.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.agoo.IBindAlias;
import com.taobao.agoo.TaobaoNotificationBaseIntentService;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.model.agoo.PushMessage;
import com.taobao.login4android.Login;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TaobaoIntentService extends TaobaoNotificationBaseIntentService {
	private static final String TAG = "TaobaoIntentService";
	private static final int TEXT_LINE_LENGTH = 20;

	@Override
	protected void onUserMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("body");
		Log.d(TAG, "agoo onMessage():[" + message + "]");
		// An empty or missing body is dropped before parsing, so nothing is shown or broadcast for
		// it.
		if (StringUtil.isEmpty(message)) {
			return;
		}
		try {
			PushMessage msg = null;
			// A parse failure is only logged and leaves msg null, which skips both the
			// notification and the broadcast; the outer catch covers failures while notifying or
			// broadcasting.
			try {
				msg = JSON.parseObject(message, PushMessage.class);
			} catch (Exception err) {
				TLog.e(TAG, "push json error ");
			}
			if (msg != null) {
				// 处理推送消息
				notify(context, msg);
				// 通知其他页面更新消息
				Intent broadcast = new Intent("com.taobao.htao.android");
				broadcast.putExtra("command", "message");
				// Receivers get the raw JSON body, not the parsed object.
				broadcast.putExtra("message", message);
				broadcast.setPackage(context.getPackageName());
				context.sendBroadcast(broadcast);
			}
		} catch (Throwable t) {
			Log.e(TAG, t.getMessage(), t);
		}
	}

	@Override
	protected void onError(Context context, String errId) {
		Log.e(TAG, "notify error, error id = " + errId);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		TLog.i(TAG, "agoo deviceId " + TaobaoRegister.getRegistrationId(this));
		TLog.d(TAG, "agoo onRegistered()" + "[current-thread-name:"
				+ Thread.currentThread().getName() + "]" + "[" + regId + "]");
		Intent broadcast = new Intent("com.taobao.htao.android");
		broadcast.putExtra("command",
				"registered");
		broadcast.setPackage(context.getPackageName());
		context.sendBroadcast(broadcast);
		TLog.i(TAG, "agoo bind onStart " + Login.getNick());
		// The alias is bound only when a user is logged in; with no nick, registration is still
		// broadcast but no alias is set, and the bind result is only logged.
		if (StringUtil.isNotEmpty(Login.getNick())) {
			TaobaoRegister.setAlias(context, Login.getNick(),
					new IBindAlias() {
						@Override
						public void onSuccess() {
							TLog.i(TAG, "agoo bind userinfo success");
						}

						@Override
						public void onFailure(String errCode, String errDesc) {
							TLog.i(TAG, "agoo bind userinfo onFailure " + errCode + " msg " + errDesc);
						}
					});
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.d(TAG, "onUnregistered()" + "[current-thread-name:"
				+ Thread.currentThread().getName() + "]" + "[" + regId + "]");
		Intent broadcast = new Intent("com.taobao.htao.android");
		broadcast.putExtra("command",
				"unregistered");
		broadcast.setPackage(context.getPackageName());
		context.sendBroadcast(broadcast);
	}

	/**
	 * 使用系统通知显示推送消息, 促销消息受设置开关控制.
	 */
	public void notify(Context context, PushMessage msg) {
		// Only messages whose exts carry msgType msg_promotion are checked against the user
		// setting; other messages skip this check.
		if (msg.getExts() != null) {
			String msgType = msg.getExts().getString("msgType");
			TLog.i(TAG, "notify msgType " + msgType);

			if (StringUtil.equals(msgType, "msg_promotion")) {
				// Mode 0x4 is Context.MODE_MULTI_PROCESS, so the switch is read from a preference
				// file that another process of the app may write; a missing key defaults to
				// showing promotions.
				SharedPreferences mPref = TApplication
						.instance()
						.getApplicationContext()
						.getSharedPreferences(
								"htao_multi_process_data_pref_settings",
								0x4);
				boolean isOpenPromotion = mPref.getBoolean(
						"is_show_push_promotion", true);
				TLog.i(TAG, "promotion notify isopen " + isOpenPromotion);

				if (!isOpenPromotion) {
					return;
				}
			}
		}

		Random rand = new Random();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(context, MainDockerActivity.class);
		// A URL takes priority and becomes the intent data; otherwise a non-empty type becomes the
		// intent's MIME type, with exts passed as a string extra; with neither, MainDockerActivity
		// opens with no action or data.
		if (StringUtil.isNotEmpty(msg.getUrl())) {
			i.setData(Uri.parse(msg.getUrl()));
			i.setAction("com.android.htao.action.push.url");
		} else if (StringUtil.isNotEmpty(msg.getType())) {
			i.setAction("com.android.htao.action.push.func.msg");
			i.setType(msg.getType());
			if (msg.getExts() != null) {
				i.putExtra("key_push_msg_extra", msg.getExts()
						.toString());
			}
		}
		// A random request code gives each message its own PendingIntent, so each keeps its own
		// extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, rand.nextInt(), i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setContentTitle(msg.getTitle()).setContentText(msg.getText())
				.setContentIntent(contentIntent).setTicker(msg.getTicker())
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setOngoing(false).setDefaults(Notification.DEFAULT_ALL)
				.setOnlyAlertOnce(true)
				.setSmallIcon(R.drawable.global_logo_small);
		Notification notification = null;
		String content = msg.getText();
		// Text over 20 characters is shown as inbox lines with the ticker as summary, e.g. 45
		// characters become lines of 20, 20 and 5; shorter or null text uses the plain builder.
		if (content != null && content.length() > TEXT_LINE_LENGTH) {
			List<String> contentString = splitEqually(content, TEXT_LINE_LENGTH);
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(
					builder);
			inboxStyle.setSummaryText(msg.getTicker());
			for (String item : contentString) {
				inboxStyle.addLine(item);
			}
			notification = inboxStyle.build();
		} else {
			notification = builder.build();
		}

		// A random notification id makes each push a separate notification instead of replacing
		// the previous one.
		notificationManager.notify(rand.nextInt(), notification);
	}

	// 把String分成固定长度的块
	public static List<String> splitEqually(String text, int size) {
		// The capacity is the ceiling of length over size, e.g. (45 + 19) / 20 = 3; an empty text
		// gives an empty list.
		List<String> ret = new ArrayList<String>((text.length() + size - 1)
				/ size);
		for (int start = 0; start < text.length(); start += size) {
			// Math.min trims the last chunk so substring never runs past the end of the string.
			ret.add(text.substring(start, Math.min(text.length(), start + size)));
		}
		return ret;
	}
}
