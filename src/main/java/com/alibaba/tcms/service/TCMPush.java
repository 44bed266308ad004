/*
 * Wraps a native push client in a process-wide singleton. The static block runs CallJNI.init() and
 * then builds sPush, and the constructor calls java_init, so the native init runs when the class
 * first loads. Each java_ method forwards to the native method of the same base name inside a
 * catch of Throwable. On failure it logs through WxLog and returns a fallback value instead of
 * throwing. The init, start, register, getClientIdV1 and getClientIdV2 wrappers retry once after a
 * one-second sleep, and finalize pairs the constructor's init with uninit.
 */
package com.alibaba.tcms.service;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.DeviceToken;
import com.alibaba.tcms.PushVersionWrapper;
import com.alibaba.wxlib.jnilib.CallJNI;

import java.util.List;
import java.util.Map;

public class TCMPush {
	private static final String TAG = "TCMPush";
	/**
	 * 0 is also the fallback that java_getTcmsStatus and java_getXpushStatus return after a caught
	 * failure, so a failed status query reads the same as TCM_STATUS_OFFLINE.
	 */
	public static final int TCM_STATUS_OFFLINE = 0;
	public static final int TCM_STATUS_ONLINE = 1;
	public static final int TCM_STATUS_LOGINING = 2;
	public static final int TCM_STATUS_FORCEDISCONNECT = 3;
	private int nTCMPush = 0;
	private static TCMPush sPush;
	static {
		// Runs before sPush is constructed, so it always precedes the native init call that the
		// constructor makes.
		CallJNI.init();
		String commint = "TCMS gitCommit:" + PushVersionWrapper.getCommintInfo();
		String branch = "TCMS gitBranch:" + PushVersionWrapper.getBranchInfo();
		// The shared instance that getInstance returns; the constructor stays public, so any extra
		// instance would run its own native init as well.
		sPush = new TCMPush();
	}
	public TCMPush() {
		java_init();
	}
	
	public static TCMPush getInstance() {
		return sPush;
	}
	
	/**
	 * Runs the native uninit only when the garbage collector finalizes an instance; sPush stays
	 * reachable through the static field, so its native state is not torn down this way.
	 */
	protected void finalize() {
		java_uninit();
	}
	
	/**
	 * If start throws, this waits 1000 ms and calls it once more. If the sleep is interrupted or
	 * the retry also throws, the failure is logged and the method returns normally, so the caller
	 * never sees that start failed.
	 */
	public void java_start(String jzKey, String pcKey, String deviceId, String version, 
		String clientId, String serverIp, int serverPort) {
		try {
			start(jzKey, pcKey, deviceId, version, clientId, serverIp, serverPort);
		}
		catch(Throwable e) {
			try {
				Thread.sleep(1000);
				start(jzKey, pcKey, deviceId, version, clientId, serverIp, serverPort);
			}
			catch(Throwable e1) {
				WxLog.e(TAG, "start error e=" + e.getMessage());
			}
		}
	}

	public void java_stop() {
		try {
			stop();
		}
		catch(Throwable e) {
			WxLog.e(TAG, "stop error e=" + e.getMessage());
		}
	}

	/**
	 * Same one-retry pattern as java_start, but logs the first failure before sleeping and logs
	 * the second one as well.
	 */
	public void java_init() {
		try {
			init();
		}
		catch(Throwable e) {
			WxLog.e(TAG, "init error e=" + e.getMessage());
			try {
				Thread.sleep(1000);
				init();
			}catch(Throwable e1) {
				WxLog.e(TAG, "init error again, e=" + e1.getMessage());
			}
		}
	}

	public void java_uninit() {
		try {
			uninit();
		}
		catch(Throwable e) {
			WxLog.e(TAG, "uninit error e=" + e.getMessage());
		}
	}

	/**
	 * Retries once after one second and returns the native result, or 0 when both attempts throw.
	 * The same two StringBuffer objects are passed to both attempts.
	 */
	public int java_register(Map<String, String> extra, String appId, StringBuffer error, StringBuffer sbRoute) {
		try {
			return register(extra, appId, error, sbRoute);
		}
		catch(Throwable e) {
			try {
				Thread.sleep(1000);
				return register(extra, appId, error, sbRoute);
			}
			catch(Throwable e1) {
				WxLog.e(TAG, "register error e=" + e.getMessage());
			}
		}
		return 0;
	}
	
	/**
	 * No retry here: a single throw is logged and becomes 0.
	 */
	public int java_auth(Map<String, String> extra, String userId, String password, String secret) {
		try {
			return auth(extra, userId, password, secret);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "auth error e=" + e.getMessage());
		}
		return 0;
	}


	public int java_getTcmsStatus() {
		try {
			return getTcmsStatus();
		}
		catch(Throwable e) {
			WxLog.e(TAG, "getTcmsStatus error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_getXpushStatus() {
		try {
			return getXpushStatus();
		}
		catch(Throwable e) {
			WxLog.e(TAG, "getXpushStatus error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_getClientId(String userId, String packageName, StringBuffer clientId) {
		try {
			return getClientId(userId, packageName, clientId);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "java_getClientId error e=" + e.getMessage());
		}
		return 0;
	}

	/**
	 * Retries once after one second; when both attempts throw, the second failure is logged before
	 * the first, and 0 is returned.
	 */
	public int java_getClientIdV1(String userId, String packageName, Map<Integer, String> devicetokenMap, StringBuffer clientId) {
		try {
			return getClientIdV1(userId, packageName, devicetokenMap, clientId);
		}
		catch(Throwable e) {
			try {
				Thread.sleep(1000);
				return getClientIdV1(userId, packageName, devicetokenMap, clientId);
			}
			catch(Throwable e1) {
				WxLog.e(TAG, "getClientIdV1 error again, e=" + e1.getMessage());
			}
			WxLog.e(TAG, "getClientIdV1 error e=" + e.getMessage());
		}
		return 0;
	}
	
	/**
	 * appKey and userId go positionally into the native method's first two parameters. On a throw
	 * it logs, waits one second and retries once, returning 0 if the retry also fails.
	 */
	public int java_getClientIdV2(String appKey, String userId, StringBuffer clientId) {
		try {
			return getClientIdV2(appKey, userId, clientId);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "getClientIdV2 error e=" + e.getMessage());
			try
			{
				Thread.sleep(1000);
				return getClientIdV2(appKey, userId, clientId);
			}catch(Throwable e1)
			{
				WxLog.e(TAG, "getClientIdV2 error again, e=" + e1.getMessage());
			}
		}
		return 0;
	}
	
	/**
	 * Unlike the java_ wrappers, a caught failure here returns -1001 rather than 0.
	 */
	public int updateDevicetokenV2Wrapper(String userId, List<DeviceToken> tokens){
		try
		{
			return updateDevicetokenV2(userId, tokens);
		}catch(Throwable e)
		{
			WxLog.e(TAG, "updateDevicetokenV2 error:" + e.getMessage());
		}
		return -1001;
	}
	/**
	 * From here on, each wrapper makes a single attempt. A thrown Throwable is logged and replaced
	 * by 0 for numeric results, or swallowed for void ones.
	 */
	public int java_enableMsgPush(String clientId, int enable) {
		try {
			return enableMsgPush(clientId, enable);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "enableMsgPush error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_unregClientId(String clientId) {
		try {
			return unregClientId(clientId);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "unregClientId error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_setTag(String clientId, String tag) {
		try {
			return setTag(clientId, tag);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "setTag error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_unsetTag(String clientId, String tag) {
		try {
			return unsetTag(clientId, tag);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "unsetTag error e=" + e.getMessage());
		}
		return 0;
	}

	public void java_setListener(ITCMPushListener l) {
		try {
			setListener(l);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "setListener error e=" + e.getMessage());
		}
	}

	public int java_bindAlias(String clientId, String tag) {
		try {
			return bindAlias(clientId, tag);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "bindAlias error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_unbindAlias(String clientId, String tag) {
		try {
			return unbindAlias(clientId, tag);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "unbindAlias error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_report(String clientId, int printType, String msg) {
		try {
			return report(clientId, printType, msg);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "report error e=" + e.getMessage());
		}
		return 0;
	}

	public void java_setHeartbeatInterval(String clientId, int interval, boolean enable) {
		try {
			setHeartbeatInterval(clientId, interval, enable);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "setHeartbeatInterval error e=" + e.getMessage());
		}
	}

	public int java_getHeartRemainTime() {
		try {
			return getHeartRemainTime();
		}
		catch(Throwable e) {
			WxLog.e(TAG, "getHeartRemainTime error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_getHeartbeatInterval() {
		try {
			return getHeartbeatInterval();
		}
		catch(Throwable e) {
			WxLog.e(TAG, "getHeartbeatInterval error e=" + e.getMessage());
		}
		return 0;
	}

	public void java_sendHeartbeat(boolean disConnect) {
		try {
			sendHeartbeat(disConnect);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "sendHeartbeat error e=" + e.getMessage());
		}
	}

	public void java_startMonitor(String rpcUrl) {
		try {
			startMonitor(rpcUrl);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "startMonitor error e=" + e.getMessage());
		}
	}

	public void java_stopMonitor() {
		try {
			stopMonitor();
		}
		catch(Throwable e) {
			WxLog.e(TAG, "stopMonitor error e=" + e.getMessage());
		}
	}

	/**
	 * A failed call returns 0, which a caller cannot tell apart from a native time of 0.
	 */
	public long java_getServerTime() {
		try {
			return getServerTime();
		}
		catch(Throwable e) {
			WxLog.e(TAG, "getServerTime error e=" + e.getMessage());
		}
		return 0;
	}

	public void java_setTcpDataNetworkType(int type) {
		try {
			setTcpDataNetworkType(type);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "setTcpDataNetworkType error e=" + e.getMessage());
		}
	}

	public void java_setTcmsDataNetworkType(int type) {
		try {
			setTcmsDataNetworkType(type);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "setTcmsDataNetworkType error e=" + e.getMessage());
		}
	}

	/**
	 * Whatever the native check returns passes through unchanged; 0 is returned only when it
	 * throws.
	 */
	public int java_checkSign(String data, String sign) {
		try {
			return checkSign(data, sign);
		}
		catch(Throwable e) {
			WxLog.e(TAG, "checkSign error e=" + e.getMessage());
		}
		return 0;
	}
	
	/**
	 * Native entry points called by the wrappers above. switchTcmsConnectionIp and the three
	 * byte-count methods at the end have no wrapper in this class, so any Throwable they raise
	 * reaches their callers directly.
	 */
	public native void init();
	public native void start(String jzKey, String pcKey, String deviceId, String appVersion, String userId, String serverIp, int serverPort);
	public native void stop();
	public native void uninit();
	
	public native int auth(Map<String, String> extra, String userId, String password, String secret);
	public native void setTcmsDataNetworkType(int type);
	public native void setTcpDataNetworkType(int type);
	public native void switchTcmsConnectionIp(String serverUrl);
	
	/********
	 * 状态查询
	 * 
	 */
	public native int getTcmsStatus();
	public native int getXpushStatus();
	
	/********
	 * 注册／注销
	 * 
	 */
	public native int register(Map<String, String> extra, String appId, StringBuffer error, StringBuffer sbRoute);
	public native int unregClientId(String userId);
	public native int getClientId(String userId, String packageName, StringBuffer clientIdBuffer);
	public native int getClientIdV1(String userId, String packageName, Map<Integer, String> devicetokenMap, StringBuffer clientIdBuffer);
	public native int getClientIdV2(String userId, String packageName, StringBuffer clientIdBuffer);
	public native int updateDevicetokenV2(String userId, List<DeviceToken> tokens);
	public native int enableMsgPush(String userId, int enable);

	/********
	 * push服务接口
	 * 
	 */
	public native int setTag(String clientId, String tag);
	public native int unsetTag(String clientId, String tag);
	public native void setListener(ITCMPushListener l);
	
	public native int bindAlias(String clientId, String alias);
	public native int unbindAlias(String clientId, String alias);

	public native int report(String clientId, int controlPrinttype, String controlMsg);

	public native void setHeartbeatInterval(String clientId, int interval, boolean forceSend);
	public native int getHeartRemainTime();
	public native int getHeartbeatInterval();
	public native void sendHeartbeat(boolean disConnect);
	
	/********
	 * server相关接口
	 * 
	 */
	public native void startMonitor(String rpcUrl);
	public native void stopMonitor();
	public native long getServerTime();

	/********
	 * 流量控制相关接口
	 * 
	 */
	
	public native int checkSign(String data, String sign);
	public native long getNativeSendBytes();
	public native long getNativeReceiveBytes();
	public native long getNativeTotalBytes();
	
}
