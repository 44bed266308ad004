/*
 * Turns incoming IM messages into sound, vibration and status-bar notifications through one
 * process-wide singleton. showNotification first drops messages muted by peer or group settings or
 * by the advice's needQuiet. In the foreground it only plays a sound and vibrates through
 * notifyRunnable. Otherwise it copies the message state onto the WxThreadHandler thread and posts
 * pushRunnale with a delay, so a burst of messages produces one notification. pushRunnale builds
 * the notification from the unread counts, the sender name and the intent, letting a
 * CustomerNotificationAdvice override each part. cancelNotification and recycle undo this on the
 * same handler thread.
 */
package com.alibaba.mobileim.kit.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import com.alibaba.mobileim.FeedbackAPI;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWAccountType;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.notification.CustomerNotificationAdvice;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.MessageNotificationManager;
import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.fundamental.widget.shortcutbadger.ShortcutBadger;
import com.alibaba.mobileim.gingko.model.settings.YWPeerSettingsModel;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.kit.chat.TribeSystemMsgInfo;
import com.alibaba.mobileim.lib.model.message.ITribeSysMessage;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.conversation.P2PConversation;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.TaskReceiverMgr;
import com.alibaba.mobileim.utility.UIUtils;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.sdk.android.R;
import com.alibaba.wxlib.util.EMUICheckUtil;
import com.alibaba.wxlib.util.SysUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IMPushNotificationHandler implements Pointcut {
	/**
	 * Window in milliseconds (5000) within which only the first notification keeps its sound and
	 * vibration.
	 */
	private static final long MIN_NOTIFY_INTERVAL=5*1000;
	private static final String TAG = "IMPushNotificationHandler";
	/**
	 * Snapshot of the caller's conversation list, copied on the handler thread; getUnReadCount
	 * reads it and cancelRunnable clears it.
	 */
	private List<YWConversation> conversations;
	private Context context;
	private Vibrator vibrator;
	/**
	 * Pattern passed to Vibrator and Notification.Builder: wait 100 ms, vibrate 250, pause 100,
	 * vibrate 500, played once because the repeat index is -1.
	 */
	private static final long[] vibrateLong = { 100, 250, 100, 500 };
	
	private NotificationManager nm;
	private static IMPushNotificationHandler notificationHandler;
	private MediaPlayer mediaPlayer;
	private YWMessage message;
	private static final String KEY_CVS = "会话个数";		//表示会话个数的key
	private static final String KEY_WW = "旺旺";		//表示消息条数的key
	private static String slaunchClassName;
	private INotificationSetting notificationSetting;
	private AudioManager audioManager;
	/**
	 * Seeded from AudioManager in the constructor and then kept current by HeadSetPlugReceiver;
	 * pushRunnale reads it to choose the audio stream.
	 */
	private boolean isWiredHeadsetOn;
	/**
	 * Only read by this class; when non-null, each notification is also made the foreground
	 * notification of this service and removed again on cancel.
	 */
	private Service sService;
	/**
	 * Delay in milliseconds before pushRunnale runs; every new message resets it, so messages that
	 * arrive closer together than this are merged.
	 */
	private static final int NOTIFICATION_PERIOD = 500;
	private YWAccountType mAccountType;
	private YWConversationType mConversationType;
	/**
	 * Set only by the five-argument showNotification; the four-argument overload and all runnables
	 * use whatever conversation was stored last.
	 */
	private YWConversation mConversation;		//当前会话
	/**
	 * Time of the last notification allowed to sound or vibrate; zero until the first one.
	 */
	private long mLastSondAndVibrateTime = 0;
	private IYWContactService contactService;
	
	BroadcastReceiver headSetPluginReceiver = new HeadSetPlugReceiver();

	
	public void setNotificationSetting(INotificationSetting notificationSetting) {
		this.notificationSetting = notificationSetting;
	}
	
	/**
	 * Private so that getInstance controls creation; the receiver registered here stays registered
	 * until recycleImpl runs.
	 */
	private IMPushNotificationHandler(Context context) {
		this.context = context;
		
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.HEADSET_PLUG");
		
		// Registration failures are only logged, with device brand, model and SDK level; the
		// handler then keeps the headset state it read at construction.
		try {
			context.registerReceiver(headSetPluginReceiver, filter);
		} catch (Exception e) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("phoneBrand:").append(android.os.Build.BRAND)
					.append(android.os.Build.MODEL).append(", OSVer:")
					.append(android.os.Build.VERSION.SDK_INT).append("\n")
					.append(e.getMessage());
			WxLog.e(TAG, stringBuilder.toString());
		}

	}
	
	/**
	 * Lazily creates the single instance from YWChannel's application context; synchronized so
	 * concurrent first calls share one object.
	 */
	public static synchronized IMPushNotificationHandler getInstance() {
		if (notificationHandler == null) {
			notificationHandler = new IMPushNotificationHandler(
					YWChannel.getApplication());
		}
		return notificationHandler;

	}

	/**
	 * 通知栏提醒只有一个实例，所有帐号共用
	 */
	public static IMPushNotificationHandler getInstance(UserContext userContext) {
		// The UserContext argument is not used: every account gets the same shared instance.
		return getInstance();
	}
	
	/**
	 * Cancels the notification and unregisters the headset receiver right away. Releasing the
	 * player and clearing the singleton is posted to the handler thread, so it runs after the
	 * cancelRunnable that cancelNotification posted just before.
	 */
	public static synchronized void recycle() {
		if (notificationHandler != null) {
			synchronized(IMPushNotificationHandler.class){
				if (notificationHandler != null) {
					notificationHandler.cancelNotification();
					notificationHandler.recycleImpl();
				}
			}
			
			WxThreadHandler.getInstance().getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (notificationHandler != null) {
						synchronized (IMPushNotificationHandler.class) {
							if (notificationHandler != null) {
								if (notificationHandler.mediaPlayer != null) {
									notificationHandler.mediaPlayer.release();
									notificationHandler.mediaPlayer = null;
								}
								
								notificationHandler.vibrator = null;
								notificationHandler = null;
							}
						}
					}
				}
			});
			
		}
	}
	
	/**
	 * Records the conversation the message belongs to before delegating, because the mute checks,
	 * advice callbacks and tip text all read mConversation.
	 */
	public void showNotification(YWMessage message,YWConversation conversation,
			List<YWConversation> conversations, YWConversationType conversationType,
			YWAccountType mAccountType) {
		mConversation = conversation;
		showNotification(message, conversations, conversationType, mAccountType);
	}
	
	
	/**
	 * When true, the status-bar notification is shown even while the app is in the foreground.
	 */
	private boolean needShowNotification;
	private boolean adviceInited;
	private Advice baseAdvice;
	private String showName;
	
	/**
	 * 在接收IM消息时调用该函数进行提示
	 */
	public void showNotification(final YWMessage message,
			final List<YWConversation> conversations,
			final YWConversationType conversationType,
			final YWAccountType mAccountType) {
		// The global notification switch in MessageNotificationManager is checked first; when it
		// is off, nothing is played or shown.
		if (!MessageNotificationManager.getInstance().isDingdong()) {
			return;
		}
		
		
		{
			// A peer flag of 1 mutes a one-to-one conversation. A group rec type of 1 mutes a
			// group unless the message carries an at flag; both default to 2 when no setting
			// exists.
			int flag = getMsgRecFlag(message);
			int tribeFlag = getTribeMsgRecType();
			if (!(mConversation instanceof P2PConversation && flag == 1)){
				if(!(mConversation instanceof TribeConversation && tribeFlag == 1 && message.getAtFlag()==0)){
					
				}else{
					return;
				}
			}else{
				return;
			}
			
		}
		// The advice is looked up lazily; adviceInited only becomes true once a non-null advice is
		// found, so a failed lookup is retried on the next message.
		if (!adviceInited) {
			baseAdvice = AdviceObjectInitUtil.initAdvice(
					PointCutEnum.NOTIFICATION_POINTCUT, this);
			if (baseAdvice != null)
				adviceInited = true;
		}

		if (baseAdvice != null && baseAdvice instanceof CustomerNotificationAdvice) {
			boolean needQuiet = ((CustomerNotificationAdvice) baseAdvice)
					.needQuiet(mConversation, message);
			if(needQuiet){
				return;
			}
		}
		// Foreground path: only sound and vibration, no notification. Pending runnables are
		// removed first so an older delayed notification does not fire as well.
		if (SysUtil.isForeground() && !needShowNotification) {
			removeCallback();
			this.message = message;
			if(listener == null){
				listener = new MediaPlayerOnCompletionListener();
			}
			WxThreadHandler.getInstance().getHandler().post(notifyRunnable);
		} else {
			// The state update is posted to the same handler as pushRunnale and queued ahead of
			// its 500 ms delay, so the runnable sees this message's fields. removeCallback
			// afterwards only drops an earlier pushRunnale, not this update.
			WxThreadHandler.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					IMPushNotificationHandler.this.message = message;
					IMPushNotificationHandler.this.conversations = new ArrayList<YWConversation>(
							conversations);
					IMPushNotificationHandler.this.mAccountType = mAccountType;
					IMPushNotificationHandler.this.mConversationType = conversationType;
				}
			});
			removeCallback();
			WxThreadHandler.getInstance().getHandler()
					.postDelayed(pushRunnale, NOTIFICATION_PERIOD);
		}
	}
	
	private MediaPlayerOnCompletionListener listener;
	
	/**
	 * Sound and vibration for the foreground case; each decision comes from the advice, and
	 * without an advice nothing happens.
	 */
	Runnable notifyRunnable = new Runnable() {
		@Override
		public void run() {
			if (baseAdvice != null) {
				boolean needSound = ((CustomerNotificationAdvice) baseAdvice)
						.needSound(mConversation, message);
				if (needSound) {
					int soundResID = getNotificationSoundResId();
					Uri soundUri = Uri.parse("android.resource://"
							+ context.getPackageName() + "/" + soundResID);
					// A fresh MediaPlayer per alert; it is released by the completion listener
					// after playback or right away when preparing fails.
					MediaPlayer mediaPlayer = new MediaPlayer();
					try {
						mediaPlayer.setDataSource(context, soundUri);
						mediaPlayer.prepare();
						mediaPlayer.start();
						mediaPlayer.setOnCompletionListener(listener);
					} catch (IOException e) {
						mediaPlayer.release();
						WxLog.e(TAG, "run: notifyRunnable--", e);
					}
				}
				boolean needVibrate = ((CustomerNotificationAdvice) baseAdvice)
						.needVibrator(mConversation, message);
				if (needVibrate) {
					Vibrator vib = (Vibrator) context
							.getSystemService(Service.VIBRATOR_SERVICE);
					vib.vibrate(vibrateLong, -1);
				}
			}
		}
	};
	
	/**
	 * The receiver id's hashCode is the notification id, the PendingIntent request code and the
	 * foreground id, so it must be set before pushRunnale runs; each new notification for that id
	 * replaces the previous one.
	 */
	public void setMsgReceiverId(String msgReceiverId) {
		this.mMsgReceiverId = msgReceiverId;
	}

	public void cancelNotification() {
		WxLog.d(TAG, "jane.doe cancelNotification");
		removeCallback();
		WxThreadHandler.getInstance().getHandler().post(cancelRunnable);
	}
	
	/**
	 * Same as cancelNotification, but the clearing runs on the calling thread instead of being
	 * posted.
	 */
	public void syncCancelNotification() {
		WxLog.d(TAG, "jane.doe cancelNotification");
		removeCallback();
		if (cancelRunnable != null) {
			cancelRunnable.run();
		}
	}
	
	/**
	 * 删除推送推的通知，以及所有的推送消息
	 */
	private Runnable cancelRunnable = new Runnable() {
		@Override
		public void run() {
			conversations = null;
			message = null;
			mAccountType = null;
			cancelNotifyInternal();
		}
	};
    class MediaPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener{
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    }
	
	/**
	 * Both runnables are removed from the handler, so only the newest scheduled alert or
	 * notification survives.
	 */
	private void removeCallback() {
		WxThreadHandler.getInstance().getHandler().removeCallbacks(pushRunnale);
		WxThreadHandler.getInstance().getHandler().removeCallbacks(notifyRunnable);
	}
	
	/**
	 * The NotificationManager is fetched lazily and cached in nm. The cancel is skipped when no
	 * receiver id has been set, because its hashCode is the notification id.
	 */
	private void cancelNotifyInternal() {
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		WxLog.d(TAG, "jane.doe cancelNotifyInternal");
		if (nm != null) {
			try{
				if (!TextUtils.isEmpty(mMsgReceiverId))
					nm.cancel(mMsgReceiverId.hashCode());
			}catch(RuntimeException e){
				WxLog.w(TAG, "cancelNotifyInternal", e);
			}
			
		}

		// Drops the foreground state and removes its notification (true removes it) before any new
		// one is posted.
		if (sService != null) {
			sService.stopForeground(true);
		}
		if (null != mediaPlayer) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	/**
	 * 在NOTIFICATION_PERIOD毫秒内，把所有的消息放在一个消息通知中一并给出。
	 */
	private Runnable pushRunnale = new Runnable() {
		@Override
		public void run() {
			if (context == null || message == null
						|| conversations == null) {
				return;
			}

			String sendNick = getSendNickName();
			WxLog.d(TAG, "notification push sendNick=" + sendNick);
			String latestStr = "", msgTips = "";

			CharSequence contentInfo = "";
			// The map carries the total unread messages under KEY_WW and the number of
			// conversations with unread messages under KEY_CVS; both the default texts and the
			// badge read it.
			HashMap<String, Integer> unReadInfoHashMap = getUnReadCount();
			Intent intent = getIntent(unReadInfoHashMap);


			//自定义提示的文本
			if (baseAdvice != null && baseAdvice instanceof CustomerNotificationAdvice) {
					contentInfo = ((CustomerNotificationAdvice) baseAdvice).getNotificationTips(mConversation, message,unReadInfoHashMap.get(KEY_WW),IMSmilyCache.getInstance());
					latestStr = ((CustomerNotificationAdvice) baseAdvice).getNotificationTips(mConversation, message,unReadInfoHashMap.get(KEY_WW));
					msgTips = ((CustomerNotificationAdvice) baseAdvice).getTicker(mConversation, message, unReadInfoHashMap.get(KEY_WW));
					Intent customIntent = ((CustomerNotificationAdvice) baseAdvice).getCustomNotificationIntent(mConversation, message, unReadInfoHashMap.get(KEY_WW));
					if(customIntent == null){
						customIntent = ((CustomerNotificationAdvice) baseAdvice).getCustomNotificationIntent(intent,mConversation, message, unReadInfoHashMap.get(KEY_WW));
					}
					if(customIntent != null)
						intent = customIntent;
			}

			WxLog.d(TAG, "notification text = " + latestStr + " intent:"+ intent);
			if (null == intent)
				return;
			intent.putExtra("sampleCaller", "push");
			// FLAG_UPDATE_CURRENT with the receiver-id request code lets later notifications
			// replace the extras of the same PendingIntent.
			PendingIntent pintent = PendingIntent.getActivity(context,
					mMsgReceiverId.hashCode(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			if (TextUtils.isEmpty(msgTips)) {
				WxLog.d(TAG, "use sdk default notification ticker");
				msgTips = getMessageTip(sendNick);
			}
			if (TextUtils.isEmpty(latestStr)) {
				WxLog.d(TAG, "use sdk default notification text");
				latestStr = getLatestStr(unReadInfoHashMap, context, msgTips,
						sendNick);
			}

			if (!TextUtils.isEmpty(latestStr)) {
				// 提醒
				cancelNotifyInternal();
				Notification notif = null;
				Notification.Builder builder = new Notification.Builder(context);
				builder.setWhen(System.currentTimeMillis());
				builder.setTicker(msgTips);
				builder.setSmallIcon(getIconResId());
				Uri soundUri = null;

				if (baseAdvice != null
						&& baseAdvice instanceof CustomerNotificationAdvice) {
					boolean vibrator = ((CustomerNotificationAdvice) baseAdvice)
							.needVibrator(mConversation, message);
					if (vibrator)
						builder.setVibrate(vibrateLong);
					boolean needSound = ((CustomerNotificationAdvice) baseAdvice)
							.needSound(mConversation, message);
					if (needSound) {
						int soundResID = getNotificationSoundResId();
						soundUri = Uri.parse("android.resource://"
								+ context.getPackageName() + "/" + soundResID);
					}
				} else {
					// Without an advice, vibration and the default sound are both on unless an
					// INotificationSetting reports isPhoneVibrator as false.
					if (notificationSetting != null ? notificationSetting
							.isPhoneVibrator() : true) {
						builder.setVibrate(vibrateLong);
						int soundResID = R.raw.aliwx_sent;
						soundUri = Uri.parse("android.resource://"
								+ context.getPackageName() + "/" + soundResID);
					}
				}

				builder.setSound(soundUri);
				// Throttling is skipped in debug builds. Example: last alert at 10000 ms and now
				// 13000 gives a difference of 3000, which is at most 5000, so sound and vibration
				// are removed. At 16000 the difference is 6000, so the alert plays and 16000 is
				// stored.
				if (!IMChannel.DEBUG) {
					long now = System.currentTimeMillis();
					if (now - mLastSondAndVibrateTime <= MIN_NOTIFY_INTERVAL && now - mLastSondAndVibrateTime > 0) {
							builder.setSound(null);
						soundUri = null;
						builder.setVibrate(null);
					} else {
						mLastSondAndVibrateTime = now;
					}
				}
				 //间隔5s钟内只有第一条的铃声和震动才生效
				
				if (isWiredHeadsetOn && soundUri != null) {
					// With a wired headset plugged in, the sound goes to the music stream so it
					// plays through the headset.
					builder.setSound(soundUri, AudioManager.STREAM_MUSIC);
				}
				// 闪灯
				builder.setLights(Color.GREEN, 300, 1000);
				builder.setOnlyAlertOnce(true);
				builder.setAutoCancel(true);
				builder.setContentTitle(getContentTitle());
				// Advice content info takes the place of the content text; only one of the two is
				// set.
				if (!TextUtils.isEmpty(contentInfo)) {
					builder.setContentInfo(contentInfo);
				} else {
					builder.setContentText(latestStr);
				}
				
				builder.setContentIntent(pintent);
				WxLog.d(TAG, "notification latestStr = " + latestStr + " intent:" + intent + " msgTips=" + msgTips);
				// Before Jelly Bean, Builder.build() is not available, so the older
				// getNotification() is used.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					notif = builder.getNotification();
				} else {
					notif = builder.build();

				}
				// SDK 支持桌面角标
				if (YWAPI.getYWSDKGlobalConfig().enableShortcutBadger()) {
					// The badge shows the total unread message count. For the matching vendor
					// brand, or when EMUICheckUtil.isEMUI() is true, it is set through that
					// launcher's content provider call; on other devices it goes through
					// ShortcutBadger. Any failure is caught so the notification is still posted.
					int badgeCount = unReadInfoHashMap.get(KEY_WW);
					try{
						String VENDOR_HUAWEI = "huawei";
						String brand = android.os.Build.BRAND;//获取手机厂商信息
						if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(VENDOR_HUAWEI) || EMUICheckUtil.isEMUI()) {
							Bundle localBundle = new Bundle();
							localBundle.putString("package", context.getPackageName()); //包名
							// The launcher activity name is found once and cached in a static
							// field; if the lookup throws, a fixed class name is used.
							if (slaunchClassName == null) {
								try{
									slaunchClassName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
								}catch(Throwable e){
									slaunchClassName = "com.alibaba.mobileim.SplashActivity";
									WxLog.e(TAG, "getLaunchIntentForPackage error", e);
								}

							}
							localBundle.putString("class", slaunchClassName); //类名

							localBundle.putInt("badgenumber",badgeCount); //提示数
							Uri localUri= Uri.parse("content://com.huawei.android.launcher.settings/badge/");
							ContentResolver localContentResolver = context.getContentResolver();
							Bundle bundleG = localContentResolver.call(localUri, "change_badge", null, localBundle);
							if(bundleG == null ){
								WxLog.d(TAG, "show notify huawei fail");
							}
						}else{ //非华为手机走一般流程

							ShortcutBadger.applyCount(context, notif, badgeCount);
						}
					}catch (Throwable e){
						e.printStackTrace();
					}
				}
				if (nm == null) {
					nm = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
				}
				try{
					// A RuntimeException from notify is only logged, so a refused notification
					// does not crash the handler thread.
					nm.notify(mMsgReceiverId.hashCode(), notif);
				}catch(RuntimeException e){
					WxLog.w(TAG, "pushRunnale", e);
				}
				
				if (sService != null) {
					sService.startForeground(mMsgReceiverId.hashCode(), notif);
				}
				WxLog.d(TAG, "show notify" + System.currentTimeMillis());
			}

		}
	};
	
	private String mMsgReceiverId;
	/**
	 * Returns null for an empty map, and pushRunnale then shows nothing. For app id 2 the intent
	 * comes from TaskReceiverMgr, and any non-Intent result becomes null. Otherwise it opens the
	 * configured activity, or the chatting activity, with the conversation extras.
	 */
	private Intent getIntent(HashMap<String, Integer> unReadInfoHashMap) {
		if (unReadInfoHashMap == null || unReadInfoHashMap.size() == 0) {
			return null;
		}
		Intent intent = null;
		if (IMChannel.getAppId() == 2) {
			Object object = TaskReceiverMgr.getInstance().getCustomData(2,
					unReadInfoHashMap, mConversationType, message,
					mAccountType);
			if (object instanceof Intent)
				intent = (Intent) object;
			else
				intent = null;
		} else {//默认通知，打开APP的时候就进入该会话
			intent = WXAPI.getInstance().getNotificationIntent();
			if (intent == null) {
				intent = new Intent(context, WxChattingActvity.class);
			} else {
				// Only the class name of the configured intent is kept; a fresh Intent is built
				// around it, so that intent's extras and flags are dropped.
				String className = intent.getComponent().getClassName();
				intent = new Intent();
				intent.setClassName(context, className);
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			intent.putExtra("receiverId",
					mMsgReceiverId);
			if (unReadInfoHashMap.get(KEY_CVS) == 1) {
			}
			String cvsId = message.getConversationId();
			intent.putExtra("conversationId", cvsId);
			intent.putExtra("conversationType",
					mConversationType.getValue());
			intent.putExtra(YWAccountType.class.getSimpleName(),
					mAccountType.getValue());

			
			// A group conversation id is the prefix "tribe" followed by a numeric id. For example
			// "tribe12345" yields 12345 as extraTribeId; a non-numeric rest is only logged.
			if (cvsId != null && cvsId.startsWith("tribe")
					&& cvsId.length() > 5) {
				try {
					String tribeidString = cvsId.substring(5);
					long tribeid = Long.parseLong(tribeidString);
					intent.putExtra(
							"extraTribeId",
							tribeid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			
		}
		return intent;
	}
	
	/**
	 * Returns msgTip for a single unread message and null when nothing is unread. The values sum
	 * to messages plus conversations, so subtracting cvsCount leaves the message total. Example: 3
	 * messages in 2 conversations give 5 - 2 = 3, which is not 1, so the text reports 2
	 * conversations and 3 messages. With one conversation, the text names the sender instead.
	 */
	private String getLatestStr(HashMap<String, Integer> map, Context context,
			String msgTip, String sendName) {

		
		WxLog.d(TAG, "getLatestStr msgTip=" + msgTip + " sendName=" + sendName);
		String ret = msgTip;
		if (context != null && map != null) {
			if (map.get(KEY_WW) == 0) {
				ret = null;
			} else {
				int sumCvsUnread = 0;
				int cvsCount = map.get(KEY_CVS);
				Collection<Integer> c = map.values();
				if (c != null) {
					Iterator<Integer> iter = c.iterator();
					Integer i;
					while (iter.hasNext()) {
						i = iter.next();
						sumCvsUnread += i;
					}
				}
				if (sumCvsUnread - cvsCount != 1) {// 不只一条消息未读
					if (cvsCount == 1) {
						ret = String.format(context.getResources().getString(
								R.string.aliwx_ww_unread_noti2), sendName,
								map.get(KEY_WW));
					} else {
						ret = String.format(context.getResources().getString(
								R.string.aliwx_ww_unread_noti3), cvsCount,
								map.get(KEY_WW));
					}
				}
			}
		} else {
			ret = null;
		}

		return ret;
	}
	

	/**
	 * Skips null conversations, groups with id 0 and one-to-one conversations whose contact has no
	 * user id. Only conversations UIUtils reports as unread add to the two counts.
	 */
	private HashMap<String, Integer> getUnReadCount() {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		int cvsCount = 0;
		int msgCount = 0;
		if (conversations != null) {
			for (YWConversation conversation : conversations) {
				if (conversation == null) {
					continue;
				} else if(conversation.getConversationType() == YWConversationType.Tribe 
						&& ((YWTribeConversationBody)conversation.getConversationBody()).getTribe().getTribeId() == 0){
					continue;
				}else if(conversation.getConversationType() == YWConversationType.P2P 
						&& ((YWP2PConversationBody)conversation.getConversationBody()).getContact().getUserId() == null){
					//过滤掉userid为空的会话
					continue;
				}
				WxLog.d(TAG, "conversation unread" + conversation.getUnreadCount());
				if (UIUtils.hasUnread(conversation)) {
					cvsCount++;
					msgCount += conversation.getUnreadCount();
				}
			}
		}
		map.put(KEY_WW, msgCount);
		map.put(KEY_CVS, cvsCount);
		return map;
	}
	
	/**
	 * The name falls back in order: the author name on the message, the show name from IMUtility's
	 * contact profile, then the show name from WXAPI's contact. A matching feedback account name
	 * overrides the result. A name equal to the user id is replaced by the message author name
	 * when that is not empty.
	 */
	private String getSendNickName() {
		String sendUserName = message.getAuthorUserName();
		WXAPI mYWIMKit = WXAPI.getInstance();
		WxLog.d(TAG + "@Notification", mYWIMKit == null ? "at getSendNickName(), mYWIMKit is null"
				: "at getSendNickName(), mYWIMKit is " + mYWIMKit.toString());
		if (mYWIMKit != null) {
			IYWContact contact = IMUtility.getContactProfileInfo(message.getAuthorUserId(),message.getAuthorAppkey());
			if (contact != null) {
                WxLog.d(
                        TAG + "@Notification",
                        TextUtils.isEmpty(contact.getShowName()) ? "using ProfileCallback(), userName is empty"
                                : "using ProfileCallback(), userName is "
                                        + contact.getShowName());
            }
			if (contact == null || TextUtils.isEmpty(contact.getShowName())) {
				contact = mYWIMKit.getWXIMContact(message.getAuthorUserId());
				if (contact != null && !TextUtils.isEmpty(contact.getShowName())){
					sendUserName = contact.getShowName();
				}
				if (contact != null) {
	                WxLog.d(TAG + "@Notification", TextUtils.isEmpty(contact.getShowName()) ? "using getWXIMContact(), userName is empty"
	                        : "using getWXIMContact(), userName is " + sendUserName);
	            }
			} else {
				sendUserName = contact.getShowName();
			}
			WxLog.d(TAG + "@Notification", "msgAuthorUserId = " + message.getAuthorUserId() + 
					", msgAuthorUserName = " + message.getAuthorUserName());
			if(message.getAuthorUserId() != null && !TextUtils.isEmpty(FeedbackAPI.sFeedbackAccountName) && 
					message.getAuthorUserId().equals(FeedbackAPI.sFeedbackAccount)){
				sendUserName = FeedbackAPI.sFeedbackAccountName;

			}else if(sendUserName.equals(message.getAuthorUserId()) && !TextUtils.isEmpty(message.getAuthorUserName())){//如果显示名字=用户id，使用消息的发送者名字
				sendUserName = message.getAuthorUserName();
			}
		}
		return sendUserName;
	}
	
	/**
	 * Group @-messages read as sender plus the at tip and content. Group system messages show the
	 * tip, the content and, when known, the group name. Other group messages show the tip plus
	 * "sender: content", and one-to-one messages show "sender: content". Smiley codes are then
	 * converted by IMSmilyCache.
	 */
	private String getMessageTip(String sendUserName) {
		WxLog.d(TAG, "getMessageTip userName=" + sendUserName);
		String msgTip = null;
		if(mConversation  instanceof TribeConversation){
			if(message.getAtFlag() > 0){
				msgTip = sendUserName + context.getResources().getString(R.string.aliwx_tribe_at_notification_tip) + ": " + getNotifyContent(message, context);
				
			}else if(message instanceof ITribeSysMessage){
				ITribe tribeInfo = getTribeInfo();
				if(tribeInfo != null)
					msgTip = context.getResources().getString(R.string.aliwx_tribe_normal_notification_tip) + getNotifyContent(message, context) + " " + tribeInfo.getTribeName();
				else
					msgTip = context.getResources().getString(R.string.aliwx_tribe_normal_notification_tip) + getNotifyContent(message, context);
			}else{
				msgTip = context.getResources().getString(R.string.aliwx_tribe_normal_notification_tip) + sendUserName + ": " + getNotifyContent(message, context);
			}
		}else{
			msgTip = sendUserName + ": " + getNotifyContent(message, context);
		}
		
		IMSmilyCache smilyCache = IMSmilyCache.getInstance();
		if (smilyCache != null) {
			msgTip = smilyCache.parseMeaning(msgTip);
		}
		return msgTip;
	}

	
	
	/**
	 * 得到某一类型消息的具体消息内容
	 */
	private String getNotifyContent(YWMessage msg, Context context) {
		String result = "";
		if (msg != null) {
			msg.getSubType();
			if (msg != null 
					&& mConversation.getConversationBody() instanceof YWTribeConversationBody) {
				YWTribeConversationBody conversationBody = (YWTribeConversationBody) mConversation
						.getConversationBody();
				result = TribeSystemMsgInfo.getMessageInfo(conversationBody
						.getTribe().getTribeId(), msg, null);
			} else {
				result = IMUtil.getContent(msg, WXAPI.getInstance().getLoginUserId(), YWConversationType.P2P);
			}

		}
		return result;
	}
	
	public static final int TYPE_DEFAULT = 0;

	/**
	 * The receiver field is cleared after unregistering, so a second call does not unregister
	 * twice.
	 */
	private void recycleImpl() {
		if (headSetPluginReceiver != null && context != null) {
			context.unregisterReceiver(headSetPluginReceiver);
			headSetPluginReceiver = null;
		}
	}
	
	/**
	 * A state extra of 0 marks the headset as unplugged and 1 as plugged. A missing extra, or any
	 * other value, leaves the last known state unchanged.
	 */
	class HeadSetPlugReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 2) == 0) {// 拔掉耳机
					isWiredHeadsetOn = false;
				} else if (intent.getIntExtra("state", 2) == 1) {
					isWiredHeadsetOn = true;
				}
			}
		}
	}

	@Override
	public void registerAdvice(Advice advice) {
		baseAdvice = advice;
	}
	
	/**
	 * Reads the sender's entry from the peer settings cache by author id; 2 is returned when the
	 * sender has no entry.
	 */
	private int getMsgRecFlag(YWMessage message) {
		YWPeerSettingsModel yWPeerIdsDto = YWIMPersonalSettings.getInstance().getPeerSettingCache().get(message.getAuthorId());
		return yWPeerIdsDto != null ? yWPeerIdsDto.getFlag() : 2;
	}
	
	/**
	 * Looks up the group through the conversation's account; 2 is returned for non-group
	 * conversations or unknown groups.
	 */
	private int getTribeMsgRecType(){
		int result = 2;
		if(mConversation != null && mConversation instanceof TribeConversation){
			Account mWxAccount = ((TribeConversation)mConversation).mWxAccount;
			ITribe tribe = mWxAccount.getTribeManager().getSingleTribe(((TribeConversation)mConversation).getTribeId());
			if(tribe != null)
				result = tribe.getMsgRecType();
		}
		return result;
	}
	
	private ITribe getTribeInfo(){
		ITribe tribe = null;
		if(mConversation != null && mConversation instanceof TribeConversation){
			Account mWxAccount = ((TribeConversation)mConversation).mWxAccount;
			tribe = mWxAccount.getTribeManager().getSingleTribe(((TribeConversation)mConversation).getTribeId());
		}
		return tribe;
	}

	/**
	 * 获取通知铃声
	 */
	private int getNotificationSoundResId() {
		int soundResId = 0;
		if (baseAdvice != null
				&& baseAdvice instanceof CustomerNotificationAdvice) {
			soundResId = ((CustomerNotificationAdvice) baseAdvice)
					.getNotificationSoundResId();
			if (soundResId != 0) {
				return soundResId;
			}
		}
		if (notificationSoundResId == 0) {
			notificationSoundResId = R.raw.aliwx_sent;
		}
		soundResId = notificationSoundResId;
		return soundResId;
	}

	/**
	 * 获取通知icon
	 */
	public int getIconResId() {
		int iconResId = 0;
		if (baseAdvice != null
				&& baseAdvice instanceof CustomerNotificationAdvice) {
			iconResId = ((CustomerNotificationAdvice) baseAdvice)
					.getNotificationIconResID();
			if (iconResId != 0) {
				return iconResId;
			}
		}
		iconResId = WXAPI.getInstance().getResId(mAccountType);
		return iconResId;
	}

	/**
	 * 获取app名字
	 */
	private String getContentTitle() {
		String appName = "";
		if (baseAdvice != null
				&& baseAdvice instanceof CustomerNotificationAdvice) {
			appName = ((CustomerNotificationAdvice) baseAdvice).getAppName();
			if (!TextUtils.isEmpty(appName)) {
				return appName;
			}
		}
		appName = WXAPI.getInstance().getAppName(mAccountType);
		return appName;
	}

	private int notificationSoundResId;

	public void setNeedShowNotification(boolean isNeedShow) {
		needShowNotification = isNeedShow;
	}

}
