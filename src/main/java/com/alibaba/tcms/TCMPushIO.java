/*
 * Wraps the native push channel held in `push` in a process-wide singleton. Most operations time a
 * native call, report its result code and elapsed milliseconds as an event through
 * EventTrackManager, and return either the raw code or a TCMResult. startPush gathers device
 * identity, registers it to obtain a device id, then starts the native channel with environment
 * addresses and broadcasts the channel number. Native callbacks reach nativeEventHandler, which
 * forwards them to the PushDataListener; that handler is only registered with the native side
 * inside setPushDataListener. The instance also joins DumpCenter when it is built, so dump
 * requests can upload logs, print traffic counters or print version and status.
 */
package com.alibaba.tcms;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.service.ITCMPushListener;
import com.alibaba.tcms.service.TCMPush;
import com.alibaba.tcms.track.EventTrackManager;
import com.alibaba.tcms.track.SdkBaseInfoHelper;
import com.alibaba.tcms.utils.TcmsConnectionModeManager;
import com.alibaba.wxlib.jnilib.CallJNI;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.PhoneInfo;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import tb.akt;

public final class TCMPushIO implements DumpCenter.IDumpListener {

	private static final String TAG = "TCMPushIO";

	private static final int START_SEQ_ID = 1;

	/**
	 * Fetched once when the class loads and shared by every method, including the static setDebug
	 * path indirectly through the same native layer.
	 */
	private static TCMPush push = TCMPush.getInstance();

	/**
	 * Eager singleton, so the constructor's DumpCenter registration happens exactly once, at class
	 * initialization.
	 */
	private static final TCMPushIO instance = new TCMPushIO();
	
	/**
	 * Read into a local before each use, so the null check and the call always see the same
	 * reference even if it is replaced meanwhile.
	 */
	private PushDataListener dataListener;

	/**
	 * 默认的clientId（appkey为"1"）
	 */
	public String mXpushCid;

	private static final String SPLIT_SIGN = "___";

	private TCMPushIO() {
		DumpCenter.addListener(this);
	}

	public static TCMPushIO getInstance() {
		return instance;
	}

	/**
	 * 获取clientId
	 */
	public TCMResult<String> getClientId(String appKey,
			Map<Integer, String> params) {
		// The native call fills clientId and returns 0 on success; only then is the data set,
		// otherwise the result carries just the nonzero code.
		TCMResult<String> result = new TCMResult<String>();

		StringBuffer clientId = new StringBuffer();
		long start = System.currentTimeMillis();
		// SysUtil.sApp is dereferenced here, so it must be set before this method is called.
		String appName = SysUtil.sApp.getPackageName();
		WxLog.d(TAG, "getClientIdV2, appKey:" + appKey + " appName:"
				+ appName);
		int code = push.java_getClientIdV2(appKey, appName, clientId);
		long end = System.currentTimeMillis();
		Properties properties = new Properties();
		properties.put("appKey", appKey);

		// Elapsed time covers only the native call, not the logging around it.
		long spentTime = (end - start);
		WxLog.d(TAG, "getClientIdV2 spent time:" + spentTime + "ms"
				+ " code:" + code);
		result.setCode(code);
		if (code == 0) {
			EventTrackManager.getEventTrack().commitLowEvent("10", null,
					"getClientId", code + "", spentTime + "",
					properties, false); // commit
			WxLog.d(TAG, "getclientIdV2:" + clientId);
			result.setData(clientId.toString());
		} else {
			StringWriter sw = null;
			try {
				sw = new StringWriter();
				// The exception is never thrown; it exists only to capture the current call stack
				// as text for the failure event.
				Exception e = new RuntimeException("getClientIdV2 error");
				e.printStackTrace(new PrintWriter(sw));
				String stackTrace = sw.toString(); // stack trace as a
													// string
				EventTrackManager.getEventTrack().commitLowEvent("10", null,
						"getClientIdV2", code + "", spentTime + "",
						properties, stackTrace, false);
			} catch (Exception e) {
				WxLog.e("crashHandler", e.getMessage());
			} finally {
				try {
					sw.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * 更新Device Token
	 */
	public TCMResult<String> updateDeviceToken(String clientId,
			List<DeviceToken> tokens) {
		TCMResult<String> result = new TCMResult<String>();
		long start = System.currentTimeMillis();
		WxLog.d(TAG, "updateDeviceToken, clientId:" + clientId + " tokens:"
				+ tokens);
		// The tokens are logged before this call but iterated only after it, so each token's value
		// goes into the event properties.
		int code = push.updateDevicetokenV2Wrapper(clientId, tokens);
		long end = System.currentTimeMillis();
		Properties properties = new Properties();
		properties.put("clientId", clientId);
		for (DeviceToken token : tokens) {
			// Keyed by type, e.g. a token of type 2 becomes "TokenType2"; two tokens of the same
			// type leave only the later value.
			properties.put("TokenType" + token.getType(), token.getValue());
		}

		long spentTime = (end - start);
		WxLog.d(TAG, "updateDeviceToken spent time:" + spentTime + "ms"
				+ " code:" + code);
		result.setCode(code);
		if (code == 0) {
			EventTrackManager.getEventTrack().commitLowEvent("10", null, "updateDeviceToken", code + "", spentTime + "",
					properties, false); // commit
		} else {
			// On failure no event is committed; a stack trace is logged only in debug builds.
			if (SysUtil.isDebug()) {
				WxLog.e(TAG, Log.getStackTraceString(new Throwable()));
			}
		}
		return result;
	}

	/**
	 * 绑定账号别名
	 */
	public int bindAlias(String clientId, String alias) {

		long start = System.currentTimeMillis();
		// Returns the raw native code; the event records it under the operation name with the
		// elapsed milliseconds and no properties, as the other alias and tag methods do.
		int code = push.java_bindAlias(clientId, alias);
		long end = System.currentTimeMillis();
		EventTrackManager.getEventTrack().commitLowEvent("10", null, "bindAlias", code + "",
				(end - start) + "", null, false); // commit
		WxLog.d(TAG, "bindAlias spent time:" + (end - start) + "ms");
		return code;

	}

	/**
	 * 解绑账号别名
	 */
	public int unbindAlias(String clientId, String alias) {

		long start = System.currentTimeMillis();
		int code = push.java_unbindAlias(clientId, alias);
		long end = System.currentTimeMillis();
		EventTrackManager.getEventTrack().commitLowEvent("10", null, "unbindAlias", code + "",
				(end - start) + "", null, false); // commit
		WxLog.d(TAG, "unbindAlias spent time:" + (end - start) + "ms");
		return code;

	}

	/**
	 * 设置tag
	 */
	public int setTag(String clientId, String tag) {
		long start = System.currentTimeMillis();
		// Same timing and event pattern as bindAlias, but this log line also prints the code.
		int code = push.java_setTag(clientId, tag);
		long end = System.currentTimeMillis();
		EventTrackManager.getEventTrack().commitLowEvent("10", null, "setTag", code + "",
				(end - start) + "", null, false); // commit

		WxLog.d(TAG, "setTag spent time:" + (end - start) + "ms with code:"
				+ code);

		return code;
	}

	/**
	 * 解除tag
	 */
	public int unsetTag(String clientId, String tag) {
		long start = System.currentTimeMillis();
		int code = push.java_unsetTag(clientId, tag);
		long end = System.currentTimeMillis();
		EventTrackManager.getEventTrack().commitLowEvent("10", null, "unsetTag", code + "",
				(end - start) + "", null, false); // commit

		WxLog.d(TAG, "unsetTag spent time:" + (end - start) + "ms with code:"
				+ code);

		return code;
	}

	public int unregClientId(String clientId) {
		long start = System.currentTimeMillis();
		// Elapsed time is measured before logging, so the event and the log show the same value.
		int code = push.java_unregClientId(clientId);
		long spentTime = (System.currentTimeMillis() - start);
		WxLog.d(TAG, "unregClient:" + clientId + "spent time:" + spentTime
				+ "ms with code:" + code);
		EventTrackManager.getEventTrack().commitLowEvent("10", null, "unregClientId", code + "", spentTime
				+ "", null, false); // commit

		return code;
	}

	//使能/禁用通道的账号消息推送
	public int enableMsgPush(String clientId, boolean enable) {

			long start = System.currentTimeMillis();
			// The boolean is passed to native as 1 or 0, and the event name is chosen from it, so
			// enabling and disabling are tracked separately.
			int code = push.java_enableMsgPush(clientId,enable?1:0);
			long end = System.currentTimeMillis();
			if (enable){
				EventTrackManager.getEventTrack().commitLowEvent("10", null, "enableMsgPush", code + "",
						(end - start) + "", null, false); // commit
			}else{
				EventTrackManager.getEventTrack().commitLowEvent("10", null, "disableMsgPush", code + "",
						(end - start) + "", null, false); // commit
			}

			return code;

	}

	public static void setDebug(int debug) {
		WxLog.d(TAG, "setDebug, value:" + debug);
		// Static and sent straight to JNI, so it works without touching the singleton's state.
		CallJNI.java_setDebug(debug);
	}

	public TCMResult<DeviceInfo> getDeviceId(Map<String, String> param) {
		TCMResult<DeviceInfo> result = new TCMResult<DeviceInfo>();

			StringBuffer deviceId = new StringBuffer();
			StringBuffer deviceSecrityKey = new StringBuffer();

			long start = System.currentTimeMillis();
			// Native registration fills both buffers; the numeric TCMS version is passed as a
			// decimal string.
			int regCode =  push.java_register(param,
					PushVersionWrapper.getTcmsVersion() + "",
					deviceId, deviceSecrityKey);
			long spentTime = (System.currentTimeMillis() - start);
			WxLog.d(TAG, "register device with code:" + regCode + "spent time:"
					+ spentTime + "ms");
			EventTrackManager.getEventTrack().commitLowEvent("10", null, "getDeviceId", regCode + "",
					spentTime + "", null, false); // commit

			result.setCode(regCode);

			// On success the device id is also handed to SdkBaseInfoHelper, so later tracking
			// calls can use it.
			if (regCode == 0) {
				WxLog.d(TAG, "deviceId:" + deviceId);
				DeviceInfo deviceInfo = new DeviceInfo();
				deviceInfo.deviceId = deviceId.toString();
				deviceInfo.deviceSecrityKey = deviceSecrityKey.toString();
				SdkBaseInfoHelper.getInstance().setDeviceId(deviceId.toString());
				result.setData(deviceInfo);
			}

		
		return result;
	}

	public TCMResult<DeviceInfo> getDeviceId(Context context) {

		// Gathers device identifiers; imei, imsi and the serial number are replaced by an empty
		// string when null, while the other values go into the map as returned.
		String imei = PhoneInfo.getOriginalImei(context);
		String imsi = PhoneInfo.getOriginalImsi(context);
		String mac = PhoneInfo.getLocalMacAddress(context);
		String andoridId = PhoneInfo.getAndroidId(context);
		String model = PhoneInfo.getPhoneModel();
		String brand = PhoneInfo.getBrand();
		String cpuid = PhoneInfo.getCPUInfo();
		String sn = PhoneInfo.getSerialNum();
		int m_nOSVer = PhoneInfo.getOsVersion();

		Map<String, String> param = new HashMap<String, String>();

		if (imei == null) {
			imei = "";
		}
		if (imsi == null) {
			imsi = "";
		}
		if (sn == null) {
			sn = "";
		}

		param.put("imei", imei);
		param.put("imsi", imsi);
		param.put("sn", sn);
		param.put("androidid", andoridId);
		param.put("model", model);
		param.put("brand", brand);
		param.put("cpuid", cpuid);
		param.put("os", "android");
		// The OS version becomes a decimal string, e.g. 29 becomes "29".
		param.put("osver", m_nOSVer + "");

		// MAC and signature are added only when non-empty, so the map may lack those keys
		// entirely.
		if (TextUtils.isEmpty(mac) == false) {
			param.put("mac", mac);
		}

		if (TextUtils.isEmpty(SysUtil.sSignature) == false) {
			param.put("signature", SysUtil.sSignature);
		}

		TCMResult<DeviceInfo> result = getDeviceId(param);
		if (result.isSuccess()) {
			result.getData();
		}

	return result;
	}

	public int getChannelStatus() {
		// Returns the native status code unchanged.
		return push.java_getTcmsStatus();
	}

	public void dispatchToApp(long code, String data, String sign,
			String taskid, boolean needAck) {
		// Forwards the variant with a task id and ack flag; with no listener the data is dropped.
		PushDataListener listener = this.dataListener;
		if (listener != null)
			listener.onPushData(code, data, sign, taskid, needAck);
	}

	public void setPushDataListener(PushDataListener listener) {
		this.dataListener = listener;
		// Each call re-registers the same native handler, so a null listener still leaves native
		// events flowing but they are dropped.
		push.java_setListener(nativeEventHandler);
	}

	public void stopPush() {
		push.java_stop();
	}

	/**
	 * Each callback logs its arguments and forwards them unchanged to the current listener, if
	 * any.
	 */
	private ITCMPushListener nativeEventHandler = new ITCMPushListener() {

		@Override
		public void onPushData(long msgId, String appKey, String pushData,
				String sign, boolean isOnline) {
			WxLog.d(TAG, "onPushData----" + "msgId:" + msgId + " appkey:"
					+ appKey + " isOnline:" + isOnline + " data:" + pushData);
			PushDataListener listener = dataListener;
			if (listener != null) {
				listener.onPushData(msgId, appKey, pushData, sign, isOnline);
			}
		}

		@Override
		public void onStatus(int type, String status) {
			WxLog.d(TAG, "TCMPushIO.onStatus, status:" + type + " data:"
					+ status);
			PushDataListener listener = dataListener;
			if (listener != null) {
				listener.onStatus(type, status);
			}
		}

		@Override
		public void onXpushStatus(int type, String status) {
			WxLog.d(TAG, "TCMPushIO.onXpushStatus, status:" + type + " data:"
					+ status);
			PushDataListener listener = dataListener;
			if (listener != null) {
				listener.onXpushStatus(type, status);
			}
		}

	};

	public void startPush(Context context) {
		// Does nothing when SysUtil.sInetMode is 0.
		if(SysUtil.sInetMode == 0) return;
		
		String pkgName = context.getPackageName();
		long start = System.currentTimeMillis();
		String ipList = EnvManager.getInstance().getEnv(context).getIpList(context);
		String defaultIp = EnvManager.getInstance().getEnv(context).getDefaultIp();
		String allotUrl = EnvManager.getInstance().getEnv(context).getAllotUrl();
		// Registration runs synchronously before start; if it fails, devId stays empty and the
		// channel still starts.
		TCMResult<DeviceInfo> result = getDeviceId(context);
		String devId = "";
		if (result.isSuccess()) {
			devId = result.getData().deviceId;
		}
		String channelNo = SysUtil.getPrivateChannelNo();
		int connnectMode = TcmsConnectionModeManager.getInstance().getConnectionMode();
		// The wake lock is taken before the native start; it is not released in this method.
		WakeupAlarmManager.getInstance(SysUtil.sApp).acquireLoginWakeLock();
		push.java_start(allotUrl, ipList,defaultIp, devId, PushVersionWrapper.getTcmsVersion() + "", channelNo, connnectMode);
		Intent intent = new Intent("ChannelNoAction");
		// Restricting the broadcast to this package keeps other apps from receiving the channel
		// number.
		intent.setPackage(SysUtil.sApp.getPackageName());
		intent.putExtra("PackageName", SysUtil.sApp.getPackageName());
		intent.putExtra("ChannelNo", SysUtil.getPrivateChannelNo());
		// A failure to broadcast is logged and swallowed, so startPush still finishes and logs its
		// timing.
		try {
			context.sendBroadcast(intent);
		} catch (Throwable e) {
			WxLog.e(TAG, e.getMessage());
		}
		long spent = System.currentTimeMillis() - start;
		WxLog.d(TAG, "start push:" + pkgName + " spent time:" + spent + "ms with ips:"
				+ ipList + ", allotUrl:" + allotUrl+ ", defaultIp:" + defaultIp + ", channelNo:" + channelNo + ", connectMode:" + connnectMode);
	}

	public void setHeartbeatInterval(String clientId, int interval) {
		// The third argument is always true here.
		push.java_setHeartbeatInterval(clientId, interval, true);
	}

	public long getServiceTime() {
		return System.currentTimeMillis();
	}

	public int report(String devId, String msg) {
		// The public overload always reports with type 1.
		return report(devId, 1, msg);
	}

	private int report(String devId, int type, String msg) {
		return push.report(devId, type, msg);
	}

	public void startMonitor(Context context) {
	}

	public void stopMonitor() {
	}

	public void regDefaultClientId(Context context) {
		// The client id for appKey "1" is stored under one fixed key; a stored value is reused
		// with no native call.
		String defClientID = PersistManager.getInstance().getString(context, "push_tcms_client_id_key", "");
		if (!TextUtils.isEmpty(defClientID)) {
			mXpushCid = defClientID;
			WxLog.i(TAG, "default client id is:" + defClientID + " appkey:1");
		} else {
			TCMResult<String> tcmResult = getClientId("1", null);
			// Stored and assigned only on success; on failure mXpushCid keeps its previous value.
			if (tcmResult.isSuccess()) {
                PersistManager.getInstance().putString(context, "push_tcms_client_id_key", tcmResult.getData());//用一个key，因为每次启动appkey都是"1"
				mXpushCid = tcmResult.getData();
				WxLog.i(TAG, "default client id is:" + mXpushCid + "appkey:1");
			}
		}
	}

	public void unRegDefaultClientId(Context context) {
		// An empty string counts as absent in regDefaultClientId, so the next call fetches again;
		// mXpushCid itself is left unchanged.
		PersistManager.getInstance().putString(context, "push_tcms_client_id_key", "");
	}

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer,
                     String[] args) {
        // args[1] selects the mode. uploadLog needs at least three args and uses args[2] as a
        // suffix, e.g. "abc" gives "uploadLog_abc". The work runs on the thread pool, so dump
        // returns right after printing.
        if (args.length >= 3 && "uploadLog".equals(args[1])) {
            writer.println("uploadLog, fileName is uploadLog_" + args[2]);
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                @Override
                public void run() {
                    // The log file name carries a yyyyMMdd_HHmmss timestamp in the default locale,
                    // so each upload writes a new file.
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyyMMdd_HHmmss", Locale.getDefault());
                    Date curDate = new Date(System.currentTimeMillis());//取时间
                    String str = formatter.format(curDate);
                    LogUpload.writeFileOfDumpAndLog(SysUtil.getLogPath() + "log_" + str + ".txt");
                    LogUpload.checkUploadFile("uploadLog_" + args[2]);
                }
            });
        }else if (args.length > 1 &&  "traffic".equals(args[1])){
            writer.println("-------------------------------------------------------------");
	        writer.println("|TCP Traffics:");
            writer.println("| sendPackageCount:" + akt.a);
            writer.println("| receivePackageCount:" + akt.b);
            writer.println("| sendBytes:" + TCMPush.getInstance().getNativeSendBytes() );
	        writer.println("| receiveBytes:" + TCMPush.getInstance().getNativeReceiveBytes());
	        writer.println("| totalBytes:" + TCMPush.getInstance().getNativeTotalBytes());
            writer.println("-------------------------------------------------------------");
        }
        else {
            // Any other args, including fewer than two, print version and status.
            writer.println("TCMPush:");
            writer.println(" version:" + PushVersionWrapper.getVersion());
            writer.println(" tcms version:" + PushVersionWrapper.getTcmsVersion());
            writer.println(" commit:" + PushVersionWrapper.getCommintInfo());
            writer.println(" branch:" + PushVersionWrapper.getBranchInfo());
            // This performs a fresh native registration on every dump, including its tracking
            // event.
            TCMResult<DeviceInfo> didResult = getDeviceId(SysUtil.sApp);
            writer.println(" did:" + (didResult.isSuccess() ? didResult.getData().deviceId : ""));
            writer.println(" XpushCid:" + mXpushCid);
            writer.println(" Channel status:" + getChannelStatus());
            writer.println(" channel:" + SysUtil.getPrivateChannelNo());
        }
    }
}
