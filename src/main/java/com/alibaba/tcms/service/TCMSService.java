package com.alibaba.tcms.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.DefaultClientManager;
import com.alibaba.tcms.PushDataListener;
import com.alibaba.tcms.TCMPushIO;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.TCMSErrorInfo;
import com.alibaba.tcms.TCMSStatusManager;
import com.alibaba.tcms.VConnManager;
import com.alibaba.tcms.WakeupAlarmManager;
import com.alibaba.tcms.action.Action;
import com.alibaba.tcms.action.AppStatusAction;
import com.alibaba.tcms.action.BindAliasAction;
import com.alibaba.tcms.action.ClientIdAction;
import com.alibaba.tcms.action.FileLogUploadAction;
import com.alibaba.tcms.action.GetChannelNoAction;
import com.alibaba.tcms.action.ServiceTimeAction;
import com.alibaba.tcms.action.SetDebugAction;
import com.alibaba.tcms.action.SwitchEnvAction;
import com.alibaba.tcms.action.TagAction;
import com.alibaba.tcms.action.TagUnsetAction;
import com.alibaba.tcms.action.TrafficStaAction;
import com.alibaba.tcms.action.UnRegClientIdAction;
import com.alibaba.tcms.action.UnbindAliasAction;
import com.alibaba.tcms.action.UpdateDeviceTokenAction;
import com.alibaba.tcms.client.SDKHelper;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.tcms.heart.HeartbeatManager;
import com.alibaba.tcms.network.CommuType;
import com.alibaba.tcms.network.NetworkChangedListener;
import com.alibaba.tcms.network.NetworkManager;
import com.alibaba.tcms.notice.NoticeConfigCenter;
import com.alibaba.tcms.track.CrashHandler;
import com.alibaba.tcms.track.EventTrackManager;
import com.alibaba.tcms.track.SdkBaseInfoHelper;
import com.alibaba.tcms.util.PhoneState;
import com.alibaba.tcms.utils.TcmsConnectionModeManager;
import com.alibaba.tcms.utils.TcmsTimeUtils;
import com.alibaba.tcms.utils.XPushMsgManager;
import com.alibaba.tcms.xpushmodel.XPushMsgStatisticDataManager;
import com.alibaba.util.AlarmUtil;
import com.alibaba.util.CpuSleepManager;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.track.SysMonitorManager;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.EMUICheckUtil;
import com.alibaba.wxlib.util.MIUICheckUtil;
import com.alibaba.wxlib.util.NetworkUtil;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tcms enginee运行主service
 * 
 */
public class TCMSService extends TCMSIntentService {

	/**
	 * Set in onCreate when SysUtil.isTired reports the service as tired. While true,
	 * onHandleIntentImpl drops every command except clearWearyCheck, dump and getConnectStatus.
	 * Only clearWearyCheck resets it.
	 */
	private boolean mWeary = false;

	/**
	 * service启动
	 */
	private final static int SERVICE_START_CODE = 1;

	/**
	 * service停止
	 */
	private final static int SERVICE_STOP_CODE = 2;

	/**
	 * 获取clientId
	 */
	private final static int SERVICE_GETCLIENTID_CODE = 3;

	/**
	 * 绑定tag
	 */
	private final static int SERVICE_SETTAGS_CODE = 4;

	/**
	 * 设置app状态
	 */
	private final static int SERVICE_SETAPPSTAUTS_CODE = 5;

	/**
	 * 注销xpush服务
	 */
	private final static int SERVICE_UNREGCLIENT_CODE = 6;

	/**
	 * 取消绑定
	 */
	private final static int SERVICE_UNSET_TAG_CODE = 7;


	/**
	 * 获取服务器时间
	 */
	private final static int SERVICE_GET_SERVICE_TIME_CODE = 8;

	/**
	 * 获取tcms连接状态
	 */
	private final static int SERVICE_GET_SERVICE_CONNECT_STATUS_CODE = 9;

	/**
	 * 环境切换
	 */
	private final static int SERVICE_SWITCH_ENV_CODE = 10;

	/**
	 * 用户行为打点
	 */
	private final static int SERVICE_USER_TRACK_CODE = 11;
	
	/**
	 * 别名绑定
	 */
	private final static int SERVICE_BIND_ALIAS_CODE = 12;
	
	/**
	 * 解除别名绑定
	 */
	private final static int SERVICE_UNBIND_ALIAS_CODE = 13;

	/**
	 * 打印debug信息
	 */
	private final static int SERVICE_SETDEBUG_CODE = 14;

	/**
	 * 文件日志上传
	 */
	private final static int SERVICE_FILE_LOG_UPLOAD_CODE = 15;

	/**
	 * 清除疲劳类checker
	 */
	private final static int SERVICE_NOTIFY_CLEAR_WEARYCHECK_CODE = 30;
	
	/**
	 * Handled inline: the command URI's query string is handed to LogUpload.writeFileOfDumpAndLog,
	 * and no Action is involved.
	 */
	private final static int SERVICE_DUMP_CODE = 31;
	
	/**
	 * 获取通道号
	 */
	private final static int GET_CHANNEL_NO_CODE = 32;
	
	/**
	 * 更新设备token
	 */
	private final static int UPDATE_DEVICE_TOKEN_CODE = 33;

	/**
	 * 获得发送字节数
	 */
	private final static int GET_SEND_BYTE_CODE = 34;
	
	/**
	 * 获得接受字节数
	 */
	private final static int GET_REC_BYTE_CODE = 35;
	
	/**
	 * 获得总消耗字节数
	 */
	private final static int GET_TOTAL_BYTE_CODE = 36;

	/**
	 * 切换TCMS 连接IP
	 */
	private final static int SWITCH_TCMS_COON_IP_CODE = 37;

	/**
	 * 启动Push 服务
	 */
	private final static int START_PUSH_CODE = 38;

	/**
	 * 停止PUSH 服务
	 */
	private final static int STOP_PUSH_CODE = 39;
	
	/**
	 * Authority shared by every command URI. UriMatcher compares only authority and path, so the
	 * scheme (xpushnative in setCommonAlarm) is not checked.
	 */
	private final static String XPUSH = "xpush";

	/**
	 * -1 is the value match returns when nothing fits, and onHandleIntentImpl drops a command
	 * whose type is -1.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(-1);

	/**
	 * Maps a command code to the Action that serves it. Codes stored with null, and codes never
	 * stored (start, stop, userTrackEvent, switchTcmsConnIp, startPush, stopPush), are all
	 * returned from before the lookup. Any code that does reach the lookup with no Action gets
	 * error 4 back.
	 */
	private Map<Integer, Action> processors = new HashMap<Integer,Action>();

	/**
	 * Filled in onCreate and again in initService. getAppContext returns null until the first
	 * instance has been created.
	 */
	private static Context sContext;

	/** 记录之前一次切换到的IP 地址
	 *
	 */
	private String lastIp;
	
	/**
	 * Points at the instance most recently created or sent a start command.
	 */
	private static TCMSService sInstance;

	static {
		// Path strings must match what callers send character for character, including the
		// spelling setAppStauts. For example, getClientId under xpush yields code 3.
		sUriMatcher.addURI(XPUSH, "serviceStart", SERVICE_START_CODE);
		sUriMatcher.addURI(XPUSH, "serviceStop", SERVICE_STOP_CODE);
		sUriMatcher.addURI(XPUSH, "getClientId", SERVICE_GETCLIENTID_CODE);
		sUriMatcher.addURI(XPUSH, "setTags", SERVICE_SETTAGS_CODE);
		sUriMatcher.addURI(XPUSH, "setAppStauts", SERVICE_SETAPPSTAUTS_CODE);
		sUriMatcher.addURI(XPUSH, "unregClientId", SERVICE_UNREGCLIENT_CODE);
		sUriMatcher.addURI(XPUSH, "unsetTag", SERVICE_UNSET_TAG_CODE);
		sUriMatcher.addURI(XPUSH, "getServiceTime", SERVICE_GET_SERVICE_TIME_CODE);
		sUriMatcher.addURI(XPUSH, "getConnectStatus", SERVICE_GET_SERVICE_CONNECT_STATUS_CODE);
		sUriMatcher.addURI(XPUSH, "switchEnv", SERVICE_SWITCH_ENV_CODE);
		sUriMatcher.addURI(XPUSH, "userTrackEvent", SERVICE_USER_TRACK_CODE);
		sUriMatcher.addURI(XPUSH, "bindAlias", SERVICE_BIND_ALIAS_CODE);
		sUriMatcher.addURI(XPUSH, "unbindAlias", SERVICE_UNBIND_ALIAS_CODE);
		sUriMatcher.addURI(XPUSH, "setDebug", SERVICE_SETDEBUG_CODE);
		sUriMatcher.addURI(XPUSH, "fileLogUpload", SERVICE_FILE_LOG_UPLOAD_CODE);
		sUriMatcher.addURI(XPUSH, "clearWearyCheck", SERVICE_NOTIFY_CLEAR_WEARYCHECK_CODE);
		sUriMatcher.addURI(XPUSH, "dump", SERVICE_DUMP_CODE);
		sUriMatcher.addURI(XPUSH, "getChannelNo", GET_CHANNEL_NO_CODE);
		sUriMatcher.addURI(XPUSH, "updateDeviceToken", UPDATE_DEVICE_TOKEN_CODE);
		sUriMatcher.addURI(XPUSH, "getSendBytes", GET_SEND_BYTE_CODE);
		sUriMatcher.addURI(XPUSH, "getRecBytes", GET_REC_BYTE_CODE);
		sUriMatcher.addURI(XPUSH, "getTotalBytes", GET_TOTAL_BYTE_CODE);
		sUriMatcher.addURI(XPUSH, "switchTcmsConnIp", SWITCH_TCMS_COON_IP_CODE);

		sUriMatcher.addURI(XPUSH, "startPush", START_PUSH_CODE);
		sUriMatcher.addURI(XPUSH, "stopPush", STOP_PUSH_CODE);
	}

	/**
	 * 用于疲劳类checker的清空操作
	 */
	private void clearWearyCheck() {
		// Reaches initService only after the tired record and flag are cleared. If onCreate
		// already initialized the service, mInit makes initService return at once, so only the
		// flag changes. If onCreate returned early because it was tired, the full initialization
		// runs here, five minutes later by way of the alarm. The statistics manager, the dump tool
		// and the keep-alive job that onCreate starts are not started on this path.
		SysUtil.notTired("tcms");
		mWeary = false;
		initService();
	}

	/**
	 * Registers one Action per command code. Each of the three traffic codes gets its own
	 * TrafficStaAction instance. Actions built with this keep a reference to the service for as
	 * long as the map lives.
	 */
	public TCMSService() {
		super("TCMSService");
		processors.put(SERVICE_GETCLIENTID_CODE, new ClientIdAction());
		processors.put(SERVICE_SETTAGS_CODE, new TagAction(this));
		processors.put(SERVICE_SETAPPSTAUTS_CODE, new AppStatusAction(this));
		processors.put(SERVICE_UNREGCLIENT_CODE, new UnRegClientIdAction());
		processors.put(SERVICE_UNSET_TAG_CODE, new TagUnsetAction(this));
		processors.put(SERVICE_GET_SERVICE_TIME_CODE, new ServiceTimeAction());
		processors.put(SERVICE_GET_SERVICE_CONNECT_STATUS_CODE, null);
		processors.put(SERVICE_SWITCH_ENV_CODE, new SwitchEnvAction());
		processors.put(SERVICE_BIND_ALIAS_CODE, new BindAliasAction(this));
		processors.put(SERVICE_UNBIND_ALIAS_CODE, new UnbindAliasAction(this));
		processors.put(SERVICE_SETDEBUG_CODE, new SetDebugAction());
		processors.put(SERVICE_FILE_LOG_UPLOAD_CODE, new FileLogUploadAction());
		processors.put(SERVICE_NOTIFY_CLEAR_WEARYCHECK_CODE, null);
		processors.put(SERVICE_DUMP_CODE, null);
		processors.put(GET_CHANNEL_NO_CODE, new GetChannelNoAction());
		processors.put(UPDATE_DEVICE_TOKEN_CODE, new UpdateDeviceTokenAction());
		processors.put(GET_SEND_BYTE_CODE, new TrafficStaAction());
		processors.put(GET_REC_BYTE_CODE, new TrafficStaAction());
		processors.put(GET_TOTAL_BYTE_CODE, new TrafficStaAction());
	}

	/**
	 * Leaves processors empty, so every command that reaches the Action lookup is answered with
	 * error code 4.
	 */
	public TCMSService(String name) {
		super(name);
	}

	private static final String TAG = "TCMSService";

	public static Context getAppContext() {
		return sContext;
	}

	/**
	 * Registered for the heartbeat action in initService and unregistered in onDestroy.
	 */
	private TcmsServiceReceiver mServiceReceiver = new TcmsServiceReceiver();

	/**
	 * Replaced by each UpdateServerTime intent; an intent without the extra sets it to 0.
	 */
	public static int sServerTimeOffset;
	
	private final static String LOG_TYPE = "log_type";
	private final static String LOG_PAGE = "log_page";
	private final static String LOG_EVENT_ID = "log_event_id";
	private final static String LOG_ARG1 = "log_arg1";
	private final static String LOG_ARG2 = "log_arg2";
	private final static String LOG_ARG3 = "log_arg3";
	private final static String LOG_COMMAND = "command";
	private final static String LOG_APPKEY = "log_appkey";
	private final static String LOG_WITH_REPORT = "log_with_report";
	
	/**
	 * Bundle keys that doLogEvent reads as fixed arguments and keeps out of the free-form
	 * properties. log_appkey is not listed, so when present it is passed as the appkey argument
	 * and also copied into the properties.
	 */
	private static Set<String> LOG_ARGS_SET = new HashSet<String>();
	
	static {
		LOG_ARGS_SET.add(LOG_TYPE);
		LOG_ARGS_SET.add(LOG_COMMAND);
		LOG_ARGS_SET.add(LOG_EVENT_ID);
		LOG_ARGS_SET.add(LOG_PAGE);
		LOG_ARGS_SET.add(LOG_ARG1);
		LOG_ARGS_SET.add(LOG_ARG2);
		LOG_ARGS_SET.add(LOG_ARG3);
		LOG_ARGS_SET.add(LOG_WITH_REPORT);
	}
	
	public static final String TCMS_DEGRADE = "tcms_degrade";

	/**
	 * Supplied by a send_app_cid intent and attached to each push-arrival tracking event. It stays
	 * null until such an intent arrives.
	 */
	private String appCid;

	/**
	 * Assigned in initService before any listener that posts to it is registered; callbacks posted
	 * here run one after another on its looper.
	 */
	private Handler handler;
	/**
	 * Set as the first step of initService, so later calls return immediately whether they come
	 * from onCreate or clearWearyCheck.
	 */
	private volatile boolean mInit = false;
	/**
	 * Makes the foreground start and the TCMSKernalService launch happen on the first
	 * onStartCommand of each instance only.
	 */
	private boolean isFirstOnStartCommand = true;
	/**
	 * Sets up logging, client and tracking managers, registers the push and network callbacks,
	 * starts monitoring and, if the network is up, the push connection. It then starts the wake-up
	 * alarm and registers the heartbeat receiver.
	 */
	void initService() {
		if(mInit) return;
		mInit = true;
		WxLog.d(TAG, "initService");
		sContext = getApplicationContext();
		SysMonitorManager.getInstance().init();
		SDKHelper.getInstance();
		
		// 在debug模式下，通过preference设置log level
		if(SysUtil.isDebug()) {
			// The preference holds an index into TcmsEnvType.values(); an index at or past the end
			// falls back to ONLINE.
			int type = PreferenceManager.getDefaultSharedPreferences(this).getInt("TCMS_ENV", 0);
			TcmsEnvType envType = TcmsEnvType.ONLINE;
			if (type < TcmsEnvType.values().length) {
				envType = TcmsEnvType.values()[type];
			}
			
			EnvManager.getInstance().setEnvType(envType);
			WxLog.initLogLevel(3);
			WxLog.d(TAG, "onCreate.----------debug with env:" + envType.name());
		} else {
			WxLog.initLogLevel(255);
		}
		
		// 初始化client manager
		DefaultClientManager.getInstance().init(this);
		
		// 初始化phonestate
		PhoneState.getInstance().setApplication(getApplication());
		
		EventTrackManager.init(this);
		CrashHandler.getInstance().init();

		// Must be assigned before the push listener and network listener are registered, because
		// all of their callbacks post to this handler.
		handler = LocalHandlerManager.getInstance().getHandler();
		TCMPushIO.getInstance().setPushDataListener(new PushDataListener() {
			@Override
			public void onPushData(final long msgId, final String appKey, final String data, final String sign, final boolean bOnline) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A push with empty data or appKey is counted as a failed arrival and goes
						// no further.
						if (TextUtils.isEmpty(data) || TextUtils.isEmpty(appKey)) {
							WxLog.i(TAG, "appId:" + appKey + "----data is empty");
							AppMonitorWrapper.alarmCommitFail("Core", "XPushArrivalCount", "-1", "push data or appKey is empty!");
							return;
						}
						// 在这里统计一下数据达到时间
						XPushMsgManager.statisticXPushArrival(data, appKey, msgId);
						String appname = getPackageName();

						// A payload carrying data.ip is a switch command: the connection IP is
						// changed and the message is neither tracked nor forwarded.
						if (checkAndSwitchIp(data)) {
							return;
						}
						
						Properties props = new Properties();
						props.setProperty("msgId", msgId + "");
						props.setProperty("appKey", appKey);
						props.setProperty("appname", appname);
						props.setProperty("time", TCMPushIO.getInstance().getServiceTime() + "");

						JSONObject dataJson;
						String eventId = null;
						int ack = 0;
						try {
							dataJson = new JSONObject(data);
							// The value is discarded, but getInt throws when type is missing or
							// not numeric. The catch below then drops the message; for example,
							// {"eventid":"e1"} never reaches the app.
							dataJson.getInt("type");

							if(dataJson.has("eventid")) {
								eventId = dataJson.getString("eventid");
							}
							
							// ack stays 0 when absent, and only a positive value passes true to
							// commitEvent.
							if(dataJson.has("ack")) {
								ack = dataJson.getInt("ack");
							}
						} catch (JSONException e) {
							WxLog.e(TAG, e.getMessage());
							return;
						}
						
						// Online arrivals are tracked under event "6" and all others under "11",
						// with the same properties.
						if(bOnline) {
							EventTrackManager.getEventTrack().commitEvent("6", null, msgId + "", eventId, appCid, props, ack > 0, appKey);
						} else {
							EventTrackManager.getEventTrack().commitEvent("11", null, msgId + "", eventId, appCid, props, ack > 0, appKey);
						}
						
						// When processPushExtraData returns true the message has been consumed
						// here and is not forwarded.
						if(dataJson.has("extradata") && XPushMsgManager.processPushExtraData(TCMSService.this, dataJson)) {
							return;
						}
						
						// The payload is delivered to ListenerService in this same package, with
						// msgId and sign passed as extras.
						Intent intent = new Intent("com.alibaba.tcms.TCMSRECEIVER");
						ComponentName comp = new ComponentName(appname, "com.alibaba.tcms.service.ListenerService");
						intent.setComponent(comp);
						intent.putExtra("xpush_data", data);
						intent.putExtra("xpush_type", "NOTICE_TYPE");
						intent.putExtra("xpush_msg_id", msgId);
						intent.putExtra("xpush_msg_sign", sign);
						// startService can throw on some platform versions or device builds; the
						// failure is only logged, and that message is not delivered.
						try {
							startService(intent);
						}catch (Throwable e){
							WxLog.e(TAG, Build.BRAND + " meet exception:\n" + e.getMessage());
						}
					}
				});
			}

			@Override
			public void onStatus(final int status, final String data) {
				WxLog.d(TAG, "onStatus:" + status + "---data:" + data);
				handler.post(new Runnable() {
					@Override
					public void run() {
						String appname = getPackageName();
						// Status 2 acquires the login wake lock; 1 and 0 release it, so each
						// acquire is paired with a later status report. Status 3 stops both push
						// and monitor, and any other value does nothing. For status 0 the
						// broadcast code 4 matches neither branch of sendConnectStatusBroadcast,
						// so no broadcast is sent.
						if(status == 2) {
							WakeupAlarmManager.getInstance(TCMSService.this).acquireLoginWakeLock();
							TCMSStatusManager.getInstance().setStatus(1);
						} else if(status == 1){
							sendConnectStatusBroadcast(3, appname, "ALL");
							TCMSStatusManager.getInstance().setStatus(3);
							WakeupAlarmManager.getInstance(TCMSService.this).releaseLoginWakeLock();
						} else if (status == 0) {
							sendConnectStatusBroadcast(4, appname, "ALL");
							TCMSStatusManager.getInstance().setStatus(4);
							WakeupAlarmManager.getInstance(TCMSService.this).releaseLoginWakeLock();
						} else if (status == 3) {
							TCMPushIO.getInstance().stopPush();
							TCMPushIO.getInstance().stopMonitor();
						}
					}
				});
			}

			@Override
			public void onXpushStatus(final int status, final String data) {
				WxLog.d(TAG, "onXpushStatus:" + status + "---data:" + data);
				handler.post(new Runnable() {
					@Override
					public void run() {
						String appname = getPackageName();
						// On any of these three codes the stored device id is set to empty and the
						// default client id is unregistered. Because the code is above 100,
						// sendLoginBroadcast then also sends the DISABLE broadcast.
						if (status == 201 || status == 206 || status == 203) {
							// 遇到设备不存在类型错误,清空deviceid
							WxLog.d(TAG, "device auth error. code=" + status);
							PersistManager.getInstance().putString(TCMSService.this, "push_device_id_key_v1", "");
							//清除缓存的DeviceId,
							TCMPushIO.getInstance().unRegDefaultClientId(TCMSService.this);
						}
						sendLoginBroadcast(status, appname);
					}
				});
			}
		});
		
		// Monitoring starts whether or not the network is up; the push connection itself waits for
		// a usable network.
		TCMPushIO.getInstance().startMonitor(this);
		
		boolean networkAvailable = NetworkUtil.isNetworkAvailable(this);
		WxLog.d(TAG, "current network avaliable---------:" + networkAvailable);

		// With no network at startup, push is started later by the network listener once a valid
		// network appears.
		if(networkAvailable) {
			TCMPushIO.getInstance().startPush(this);
            // 启动push后小睡300 ms
            try {
                // Blocks the calling thread for 300 ms. An interruption only prints the stack
                // trace and does not stop initialization.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

		WakeupAlarmManager.getInstance(this).startAwake();
		
		// 初始化NetworkManager
		NetworkManager.getInstance().init(this);
		// A valid network restarts push, reapplies the per-location heartbeat and records an on
		// time. Loss of network sets status 2, stops push and records an off time, both stamped
		// with server time in seconds.
		NetworkManager.getInstance().addNetworkChangedListener(new NetworkChangedListener() {
			@Override
			public void changeNetwork(final CommuType commu) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						final boolean b = commu.isValidNetworkStatus();
						WxLog.i(TAG, "network type:" + commu.getType());
						if(b) {
		                    TCMPushIO.getInstance().startPush(TCMSService.this);

							WxLog.d(TAG, "setHeartbeatInterval---------:" + String.valueOf(commu));
							setHeartbeatInterval();
							XPushMsgStatisticDataManager.getInstance().updateNetworkOnOffTime(TcmsTimeUtils.getServerTimeInSec(), true);
						} else {
                            // 设置为未连接
                            TCMSStatusManager.getInstance().setStatus(2);

		                    TCMPushIO.getInstance().stopPush();

                            XPushMsgStatisticDataManager.getInstance().updateNetworkOnOffTime(TcmsTimeUtils.getServerTimeInSec(), false);
						}
					}
				}); 
			}
		});
		// Runs after listener registration to record the current network in the device info and
		// apply a heartbeat interval when the network is already valid.
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommuType commu = NetworkManager.getInstance().getLastCommuType();
                //update DeviceInfo record network status
                SdkBaseInfoHelper.getInstance().setNetwork(commu);

                WxLog.d(TAG, "current commu type is---------:" + commu);
                if (commu.isValidNetworkStatus()) {
                    setHeartbeatInterval();
                }
            }
        });

		// If registration fails it is only logged, and heartbeat broadcasts will then not reach
		// this service.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alibaba.tcms.TCMSHEARTBEATACTION");
		try {
			registerReceiver(mServiceReceiver, filter);
		} catch (Exception e) {
			WxLog.e(TAG, "exception in registerReceiver");
		}

		// In debug builds a preset IP from preferences switches the connection once. lastIp blocks
		// repeating the same switch on a later initService call.
		if (SysUtil.isDebug()) {
			String givenIp = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp)
					.getString("tcms_given_ip_key", "");
			if (!TextUtils.isEmpty(givenIp) && !givenIp.equals(lastIp)) {
				changeTCMSConnectIp(givenIp);
				lastIp = givenIp;
			}
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		//将sInstance标记为全局实例
		sInstance = this;
		
		// Static setup done on every creation, before the weariness check can return early.
		CpuSleepManager.setSleepDuration();
		sContext = getApplicationContext();
		SysUtil.setApplication(TCMSService.sContext);
		SysUtil.sInetMode = 1;
		
		WxLog.d(TAG, "onCreate");

		// 在debug模式下，通过preference设置log level
		boolean checkHealth = true;
        if (SysUtil.isDebug()) {
        	WxLog.initLogLevel(3);
        	// In debug builds a preference can turn the weariness check off; release builds always
        	// run it.
        	checkHealth = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("config_tcmsservice_checkhealth", true);
        } else {
        	WxLog.initLogLevel(255);
        }
        //启用appmonitor
        AppMonitorWrapper.enableNoStatsAppMonitor();

		// check weary
		if(checkHealth) {
	        // When tired, a clearWearyCheck alarm is scheduled 300000 ms (five minutes) ahead and
	        // onCreate returns. Initialization, the dump tool and the keep-alive job are left for
	        // clearWearyCheck to handle.
	        mWeary = SysUtil.isTired("tcms", 90L);
			if (mWeary) {
				setCommonAlarm(300000L);
				return;
			}
		}

		//初始化数据记录管理器
		XPushMsgStatisticDataManager.getInstance().init();

		initService();
        startDumpToolService();
        startKeepAliveService();
	}

    /**
     * Starts the dump tool service only if its class can be loaded; without it the method logs and
     * returns.
     */
    private void startDumpToolService() {
        Class<?> dumpToolService;
        try {
            dumpToolService = Class.forName("com.alibaba.dumptool.DumpToolService");
        } catch (ClassNotFoundException e) {
            WxLog.e(TAG, "startDumpToolService: ClassNotFound");
            return;
        }
        if (dumpToolService == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, "com.alibaba.dumptool.DumpToolService"));
        SysUtil.startServiceSafely(intent);
    }

    /**
     * Schedules job id 1 to run KeepAliveService on any network. Scheduling the same id again
     * replaces the earlier job. Persisted jobs are kept across reboot.
     */
    private void startKeepAliveService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                return;
            }
            JobInfo.Builder builder = new JobInfo.Builder(
                    1,
                    new ComponentName(getPackageName(), KeepAliveService.class.getName()));
            //network condition is any network
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // The period is 60 * 60 * 1000 = 3,600,000 ms on EMUI or MIUI and 10 * 60 * 1000 =
            // 600,000 ms elsewhere. Any exception during scheduling is swallowed, so no job is
            // set.
            if (EMUICheckUtil.isEMUI() || MIUICheckUtil.isMIUI()) {
                builder.setPeriodic(60 * 60 * 1000); // 华为或者小米
            } else {
                builder.setPeriodic(10 * 60 * 1000); // 默认
            }
            builder.setPersisted(true);
            jobScheduler.schedule(builder.build());
        } catch (Exception ignore) {
        }
    }

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//标记全局实例
		sInstance = this;
        // Only the first start command of this instance enters the foreground and launches
        // TCMSKernalService. Every call still reaches the base onStartCommand, which queues the
        // intent.
        if (isFirstOnStartCommand) {
            isFirstOnStartCommand = false;
            //拉起覆盖当前服务的KernalService
            myStartForeground();
            myStartService(new Intent(this, TCMSKernalService.class));
        }

        return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Looks up the heartbeat interval stored for the current location id, using "unknown ssid"
	 * when that id is empty. Push is updated only when HeartbeatManager returns a non-null
	 * interval.
	 */
	private void setHeartbeatInterval() {
		String locationId = NetworkManager.getInstance().getLocationId();
		if (TextUtils.isEmpty(locationId)) {
			locationId = "unknown ssid";
		}
		Integer interval = HeartbeatManager.getInstance(this)
				.getHeartbeat(locationId);
		if(interval != null) {
			WxLog.d(TAG,
					"network change setHeartbeatInterval true interval:"
							+ interval);
			TCMPushIO.getInstance().setHeartbeatInterval(locationId, interval);
		}
	}

	/**
	 * Set only by the serviceStop command. It decides in onDestroy whether push is stopped and the
	 * process is ended.
	 */
	private boolean userQuit;
	@Override
	public void onDestroy() {
		super.onDestroy();
		WxLog.d(TAG, "onDestroy,------ userQuit:" + userQuit);

		// 去除hertbeat receiver
		try {
			// Throws when the receiver was never registered, as when onCreate returned early
			// because it was tired; the catch keeps teardown going.
			unregisterReceiver(mServiceReceiver);
		} catch (Throwable ex) {
			WxLog.e(TAG, ex.getMessage());
		}

		WakeupAlarmManager.getInstance(this).stopAwake();

		// 回收networkmanager
		NetworkManager.getInstance().recycle();

		if (userQuit) {
			TCMPushIO.getInstance().stopMonitor();
			TCMPushIO.getInstance().stopPush();
		}
		
		LocalHandlerManager.getInstance().quit();
		EventTrackManager.uninit();

		// System.exit comes last so every release step above has already run.
		if (userQuit) {
			// 释放工作完成后退出进程
			System.exit(0);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alibaba.tcms.service.TCMSIntentService#onHandleIntent(android.content
	 * .Intent)
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		// Catches everything from one command so a failing command is only logged.
		try {
			onHandleIntentImpl(intent);
		}catch (Exception e){
			WxLog.e(TAG, e.getMessage());
		}
	}

	private void onHandleIntentImpl(final Intent intent) {
		if (intent == null) {
			return;
		}

		// These named actions bypass both command parsing and the weariness check.
		String intentAction = intent.getAction();
		if ("init_notification".equals(intentAction)) {
			NoticeConfigCenter.getInstance().setSmallIconId(intent.getExtras());
			NoticeConfigCenter.getInstance().setLargeIconId(intent.getExtras());
			NoticeConfigCenter.getInstance().setSoundId(intent.getExtras());
			NoticeConfigCenter.getInstance().setSoundName(intent.getExtras());

		} else if ("init_notification_sound"
				.equals(intentAction)) {
			NoticeConfigCenter.getInstance().setNeedSound(intent.getExtras());

		} else if ("init_notification_vibrate"
				.equals(intentAction)) {
			NoticeConfigCenter.getInstance().setNeedVibrate(intent.getExtras());

		} else if ("set_need_badger"
				.equals(intentAction)) {
			NoticeConfigCenter.getInstance().setNeedBadger(intent.getExtras());

		} else if ("init_notification_not_disturb"
				.equals(intentAction)) {
			NoticeConfigCenter.getInstance().setNoticeTimeDuration(
					intent.getExtras());

		} else if("send_app_cid".equals(intentAction)) {
			appCid = intent.getStringExtra("AppCid");
		} else if("UpdateServerTime".equals(intentAction)) {
			sServerTimeOffset = intent.getIntExtra("UpdateServerTimeExtra", 0);
		} else if ("SetServerForegroundAction".equals(intentAction)){
			Parcelable tNotification = intent.getParcelableExtra("SetServerForegroundNfExtra");
			int code = intent.getIntExtra("SetServerForegroundIdExtra", 0);
			// A zero id or a missing or non-Notification extra leaves the foreground and removes
			// the notification.
			if (code == 0 || !(tNotification instanceof Notification)) {
				this.stopForeground(true);
			} else {
				this.startForeground(code, (Notification)tNotification);
			}
		} else if ("changeConnectionMode".equals(intentAction)) {
			// A missing extra saves 0.0.
			float connectionType = intent.getFloatExtra("cR", 0.0F);
			TcmsConnectionModeManager.getInstance().saveConnectionMode(connectionType);
		} else {
			String command = intent.getStringExtra(LOG_COMMAND);

			WxLog.d(TAG, "onHandleIntent, ------- command=" + command);

			if (TextUtils.isEmpty(command)) {
				WxLog.i(TAG, "未取得相关命令");
				return;
			}
			Uri uri = Uri.parse(command);

			int type = sUriMatcher.match(uri);
			WxLog.d(TAG, "type is:" + type);
			if (type == -1) {
				WxLog.i(TAG, "未取得匹配action");
				return;
			}
			
			// The three codes below are served before the weariness check, so they still work
			// while tired.
			if (type == SERVICE_NOTIFY_CLEAR_WEARYCHECK_CODE) {
				clearWearyCheck();
				return;
			}
			
			if(type == SERVICE_DUMP_CODE) {
				// dump+log
				LogUpload.writeFileOfDumpAndLog(uri.getQuery());
				return;
			}
			
			if (type == SERVICE_GET_SERVICE_CONNECT_STATUS_CODE) {
				int status = TCMPushIO.getInstance().getChannelStatus();
				VConnManager.getInstance().sendTcmsStatus(status);
				return;
			}

			if(mWeary) {
				WxLog.d(TAG, "mWeary is true");
				return;
			}

			if(type == SERVICE_START_CODE) {
				Bundle bundle = intent.getExtras();
				if(bundle != null) {
					// Only a positive appId replaces SysUtil.sAPPID; a missing or non-positive
					// value leaves it unchanged.
					int appId = bundle.getInt("appId", -1);
					if (appId > 0) {
						SysUtil.sAPPID = appId;
					}
				}
				return;
			}

			if(type == SERVICE_STOP_CODE) {
				userQuit = true;
				stopSelf();
				return;
			}

			if(type == SERVICE_USER_TRACK_CODE) {
				// trackevent 处理
				doLogEvent(intent);
				return;
			}
			
			if(type == SWITCH_TCMS_COON_IP_CODE) {
				String ip = intent.getStringExtra("ip");
				changeTCMSConnectIp(ip);
				return;
			}
			
			if (type == START_PUSH_CODE) {
				TCMPushIO.getInstance().startPush(this);
				return;
			} else if (type == STOP_PUSH_CODE) {
				TCMPushIO.getInstance().stopPush();
				return;
			}

			// Commands served by an Action need a ResultReceiver. Without one the command is
			// dropped and the caller gets no reply.
			ResultReceiver receiver = intent
					.getParcelableExtra("receiver");

			if (receiver == null) {
				WxLog.i(TAG, "receiver is null, please check!");
				return;
			}

			String query = uri.getQuery();

			Action action = processors.get(type);
			if (action == null) {
				Bundle bundle = new Bundle();
				// Each error reply uses result code -1 and carries a serialized TCMResult under
				// "data". Codes used here: 4 for no Action, 5 for no network, 8 for not logged in,
				// 99 for an exception.
				TCMResult<String> result = new TCMResult<String>(4,
						TCMSErrorInfo.MSG_TYPE_ERROR);
				bundle.putString("data", result.toString());
				receiver.send(-1, bundle);
				return;
			}
			
			// Actions that require login are refused unless the network is up and the push status
			// reads 0.
			if(action.checkLogin()) {
				boolean networkAvailable = NetworkUtil.isNetworkAvailable(this);
				WxLog.d(TAG, "action type:" + type + ", networkAvailable:" + networkAvailable);
				if(!networkAvailable) {
					Bundle bundle = new Bundle();
					TCMResult<String> result = new TCMResult<String>(5,
							TCMSErrorInfo.MSG_NO_NETWORK_ERROR);
					bundle.putString("data", result.toString());
					receiver.send(-1, bundle);
					return;
				}

				int xpushStatus = TCMPush.getInstance().java_getXpushStatus();
				WxLog.d(TAG, "action type:" + type + ", status:" + xpushStatus);
				if(xpushStatus != 0) {
					Bundle bundle = new Bundle();
					TCMResult<String> result = new TCMResult<String>(8,
							TCMSErrorInfo.MSG_NO_LOGIN_ERROR);
					bundle.putString("data", result.toString());
					receiver.send(-1, bundle);
					return;
				}
			}
			
			try {
				// context的赋值要小心，可能导致泄露
				action.setContext(this);
				action.process(action.parser(query), receiver);
		} catch (Exception e) {
			// Any exception from parsing or processing is sent back as code 99 with its message.
			WxLog.e(TAG, "onHandleIntent crash:", e);
			Bundle bundle = new Bundle();
			TCMResult<String> result = new TCMResult<String>(99,
					e.getMessage());
			bundle.putString("data", result.toString());
			receiver.send(-1, bundle);
		}
		}
	}

	/**
	 * Code 0 sets status 5 and sends ENABLE to the app package. Any positive code calls
	 * notifyXPushEnable(0), and codes above 100 also set status 4 and send DISABLE. For example,
	 * 203 produces both; 50 produces only the notify; a negative code does nothing. Exceptions are
	 * logged.
	 */
	private void sendLoginBroadcast(int code, String appName) {
		WxLog.i(TAG, "sendLoginBroadcast code:" + code + " appName:" + appName);
		try {
			if(code == 0) {
				// success
				TCMSStatusManager.getInstance().setStatus(5);
				Intent intent = new Intent("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
				intent.putExtra("xpush_type", "com.alibaba.tcms.status.ENABLE");
				intent.setPackage(appName);
				sendBroadcast(intent);
			} else {
				if(code > 0) {
					// register failure
					VConnManager.getInstance().notifyXPushEnable(0);
				}
			}

			if(code > 100) {
				// shutdown
				TCMSStatusManager.getInstance().setStatus(4);
				Intent intent = new Intent("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
				intent.putExtra("xpush_type", "com.alibaba.tcms.status.DISABLE");
				intent.setPackage(appName);
				sendBroadcast(intent);
			}
		} catch (Exception e) {
			WxLog.e(TAG, "sendLoginBroadcast:" + e.getMessage());
		}
	}

	/**
	 * Only codes 3 (connected) and 2 (failed) produce a broadcast. An empty appName leaves the
	 * intent without a package, and the channel key is added only when non-empty.
	 */
	private void sendConnectStatusBroadcast(int statusCode, String appName, String channelKey){
		if (3 == statusCode){
			Intent connectedIntent = new Intent("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
			if(!TextUtils.isEmpty(appName)) {
				connectedIntent.setPackage(appName);
			}
			if(!TextUtils.isEmpty(channelKey)){
				connectedIntent.putExtra("push_channel_key",channelKey);
			}
			connectedIntent.putExtra("xpush_type", "com.alibaba.tcms.channel.CONNECTIONED");
			sendBroadcast(connectedIntent);
		} else if (2 == statusCode){
			Intent failedIntent = new Intent("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
			if(!TextUtils.isEmpty(appName)) {
				failedIntent.setPackage(appName);
			}
			if(!TextUtils.isEmpty(channelKey)){
				failedIntent.putExtra("push_channel_key",channelKey);
			}
			failedIntent.putExtra("xpush_type", "com.alibaba.tcms.channel.CONNECTIONFAILS");
			sendBroadcast(failedIntent);
		}
	}

	/**
	 * tracklog events
	 * 
	 * @param intent
	 */
	private void doLogEvent(final Intent intent) {
		// Events are committed only from the TCMS service process, on a thread-pool thread rather
		// than the intent thread.
		if (!SysUtil.isTCMSServiceProcess(this)) {
			return;
		}
		
		WXThreadPoolMgr.getInstance().post(new Runnable() {

			@Override
			public void run() {
				Bundle bundle = intent.getExtras();
				// Missing keys read as 0, null or false, per the Bundle getters.
				int logType = bundle.getInt(LOG_TYPE);
				String page = bundle.getString(LOG_PAGE);
				String eventId = bundle.getString(LOG_EVENT_ID);
				String arg1 = bundle.getString(LOG_ARG1);
				String arg2 = bundle.getString(LOG_ARG2);
				String arg3 = bundle.getString(LOG_ARG3);
				String appkey = null;
				if(bundle.containsKey(LOG_APPKEY)) {
					appkey = bundle.getString(LOG_APPKEY);
				}
				boolean bWithReport = bundle.getBoolean(LOG_WITH_REPORT);
				Properties properties = new Properties();
				// Every extra not named in LOG_ARGS_SET becomes a property. For example, extras
				// log_type=1 and color=red give one property, color=red.
				for(String key : bundle.keySet()) {
					if(LOG_ARGS_SET.contains(key)) continue;
					properties.put(key, bundle.get(key));
				}
				
				EventTrackManager.getEventTrack().commitEvent(logType, eventId, page, arg1, arg2, arg3, properties, bWithReport, appkey);
			}
		});
	}

	/**
	 * 设置唤醒
	 * @param delaytime
	 */
	public void setCommonAlarm(long delaytime) {
		
		// AlarmUtil can veto alarms entirely, in which case the weariness flag is cleared only by
		// an explicit clearWearyCheck command.
		if(!AlarmUtil.enableSetAlarm()) {
			return;
		}
		
		try {
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intent = new Intent();
			intent.putExtra("command", "xpushnative://xpush/clearWearyCheck?");
			intent.setComponent(new ComponentName(getPackageName(),
					TCMSService.class.getName()));

			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new call
			// replaces the earlier alarm instead of adding one.
			PendingIntent pendingIntent = PendingIntent.getService(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Before KitKat set is exact; from KitKat setExact is needed for exact timing. RTC
			// alarms do not wake a sleeping device. With 300000 the alarm fires five minutes after
			// the current wall-clock time.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				am.set(AlarmManager.RTC, System.currentTimeMillis() + delaytime, pendingIntent);
				WxLog.i(TAG, "setCommonAlarm, alarm set rtc " + delaytime);
			} else {
				am.setExact(AlarmManager.RTC, System.currentTimeMillis() + delaytime, pendingIntent);
				WxLog.i(TAG, "setCommonAlarm, alarm setExact rtc " + delaytime);
			}
		} catch (SecurityException se) {
			WxLog.e(TAG, "setCommonAlarm:", se);
		}
	}

	@Override
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		// Answers dump requests: "debug" turns on debug logging, and "ListenerService" forwards
		// all args to ListenerService. A second arg containing a dot is taken as the target
		// package. Any other first arg goes to DumpCenter, and no args does nothing.
		if(args == null || args.length <= 0) {
			return;
		}
		
		if(args[0].equals("debug")) {
			// turn on debug mode
			writer.println("turn on debug mode.");
			SysUtil.setDebug(1);
			WxLog.initLogLevel(3);
		} else if(args[0].equals("ListenerService")) {
			if(args.length > 0) {
				writer.print("请在LogCat中查看，用CustomPrinter过滤Log");
			}
			writer.println();
			String packageName = this.getPackageName();
			
			if(args.length > 1 && args[1].contains(".")) {
				packageName = args[1];
			}
			
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(packageName,
					"com.alibaba.tcms.service.ListenerService"));
			intent.setAction("dump");
			intent.putStringArrayListExtra("arg", new ArrayList<String>(Arrays.asList(args)));
			startService(intent);
		} else {
			DumpCenter.dump(fd, writer, args);
		}
	}

	/**
	 * Returns true when data holds a "data" field whose JSON has an "ip" key. The connection is
	 * then switched, even to an empty IP. For example, {"data":"{\"ip\":\"h\"}"} switches to h.
	 * The contains("ip") test only decides whether the inner string is parsed, and malformed JSON
	 * returns false.
	 */
	private boolean checkAndSwitchIp(final String data){
		if (!TextUtils.isEmpty(data)){
			try {
				final JSONObject json = new JSONObject(data);
				if (json.has("data")) {
					String dataString = json.getString("data");

					String ip = "";
					if (dataString.contains("ip")) {
						JSONObject jsonData = new JSONObject(dataString);
						if (jsonData.has("ip")) {
							ip = jsonData.getString("ip");
							if (TextUtils.isEmpty(ip)) {
								ip = "";
							}
							TCMPush.getInstance().switchTcmsConnectionIp(ip);
							return true;
						}
					}
				}


			} catch (JSONException e) {
				WxLog.e(TAG, "checkAndSwitchIp has wrong format json");
			}
		}
		return false;
	}

	/**
	 * 切换TCMS服务器IP
	 */
	public static void changeTCMSConnectIp(String ip) {
		// Static so other code and the debug preset can switch IPs without holding an instance.
		TCMPush.getInstance().switchTcmsConnectionIp(ip);
	}

	/**
	 * 内部类，集中处理广播命令值。
	 */
	class TcmsServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			WxLog.d(TAG,"TcmsServiceReceiver receive a TCMS_SERVICE_BROADCAST_ACTION action.");
			// A heartbeat broadcast triggers one heartbeat send.
			if ("com.alibaba.tcms.TCMSHEARTBEATACTION".equals(action)) {
				WxLog.i(TAG,"receive sendHeartbeat request,then do sendHeartbeat()");
				TCMPush.getInstance().java_sendHeartbeat(true);

			}
		}
	}
	
	/**
	 * 辅助Service, 启动前台后立即停止自身
	 */
	public static class TCMSKernalService extends WXForegroundBaseService {
		/**
		 * Every start enters the foreground, leaves it at once, stops itself, and then defers to
		 * the base onStartCommand.
		 */
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			myStartForeground();
			myStopForeground();
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
	}
}
