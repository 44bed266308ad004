/*
 * Keeps one day of push-arrival statistics per appKey, cached in a ConcurrentHashMap and stored as
 * rows of the XPushMsgData provider. init runs on a background thread and reads saved timing
 * values from SharedPreferences. It loads the rows not yet reported, reports those from earlier
 * days, and sets up the tcms alive and connect windows for this process. Message callbacks are
 * posted to the database handler. They decode the send time from msgId, check it against the
 * power, network, alive and connect windows, bump counters and commit monitor points. Power,
 * network and tcms events edit the matching window in every cached entry under the map's lock.
 */
package com.alibaba.tcms.xpushmodel;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.PushVersionWrapper;
import com.alibaba.tcms.database.DataBaseUtils;
import com.alibaba.tcms.database.TcmsDataContract.XPushMsgData;
import com.alibaba.tcms.database.TcmsProvider;
import com.alibaba.tcms.notice.NoticeConfigCenter;
import com.alibaba.tcms.utils.TcmsTimeUtils;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个进程只能存一份
 */
public class XPushMsgStatisticDataManager {
	/**
	 * Lazy holder: the JVM builds Instance only when getInstance first touches this class, and
	 * class initialization runs once, so one manager exists per process.
	 */
	static class XPushMsgDataManagerHolder {
		public static XPushMsgStatisticDataManager Instance = new XPushMsgStatisticDataManager();
	}

	private static final String TAG = "XPushMsgStatisticDataMa";
	private static final String GLOBAL_KEY = "global";
	/**
	 * The four timeouts are in seconds and are compared with server-time seconds: 10 s, 60 s, 180
	 * s and 600 s.
	 */
	private final int TIMEOUT_0 = 10;
	private final int TIMEOUT_1 = 60;
	private final int TIMEOUT_3 = 180;
	private final int TIMEOUT_10 = 600;
	/**
	 * Milliseconds, compared with getServerTimeInMillis: 3*60*60*1000 = 10,800,000 ms, so the
	 * arrival-rate alarm fires at most once every three hours.
	 */
	private final int ALARM_TIME_INTERVAL = 3 * 60 * 60 * 1000;
	private final String MONITOR_MODULE = "XPush";
	private final String MONITOR_POINT_NATIVE_0 = "NativeArrivalRate0"; //native层到达率，超时时间10秒
	private final String MONITOR_POINT_NATIVE_1 = "NativeArrivalRate"; //native层到达率，超时时间1分钟
	private final String MONITOR_POINT_NATIVE_3= "NativeArrivalRate3"; //native层到达率, 超时时间3分钟
	private final String MONITOR_POINT_NATIVE_10 = "NativeArrivalRate10"; //native层到达率, 超时时间10分钟
	private final String MONITOR_POINT_APP_0 = "AppArrivalRate0"; //app层到达率，超时时间10秒
	private final String MONITOR_POINT_APP_1 = "AppArrivalRate"; //app层到达率，超时时间1分钟
	private final String MONITOR_POINT_APP_3 = "AppArrivalRate3"; //app层到达率, 超时时间3分钟
	private final String MONITOR_POINT_APP_10 = "AppArrivalRate10"; //app层到达率, 超时时间10分钟

	/**
	 * Built in init with this process's start as its on time and the previous process's last
	 * heartbeat as its off time. The same object is appended to each entry's alive list. It stays
	 * null if the provider was not initialized, and isMsgSendDuringTcmsDead then treats every
	 * message as sent while tcms was dead.
	 */
	private TcmsAliveStatusOnOff tcmsAliveStatusOnOff;
	/**
	 * Connect-window counterpart of tcmsAliveStatusOnOff, built and shared the same way.
	 */
	private TcmsConnectStatusOnOff tcmsConnectStatusOnOff;
	/**
	 * Keyed by appKey, or by GLOBAL_KEY when no row exists and the process has no app key. The map
	 * object is also the lock for all entry mutations.
	 */
	private final ConcurrentHashMap<String, XPushMsgStatisticData> xpushMsgStatisticMap;
	/**
	 * Server time in seconds. It stays 0 until init's background task sets it, so before that no
	 * message counts as sent before power-on.
	 */
	private long tcmsFirstBootTime;
	/**
	 * Milliseconds of the last arrival-rate alarm. It starts at 0, so the first eligible call
	 * always alarms.
	 */
	private long lastAlarmTime;
	/**
	 * Message updates and the dead-time heartbeat all run on this handler, so they run one after
	 * another.
	 */
	private Handler handler;
	public boolean isFirstExceptionOccur = true;
	public static int iconResId;

	private XPushMsgStatisticDataManager() {
		xpushMsgStatisticMap = new ConcurrentHashMap<String, XPushMsgStatisticData>();
		handler = DataBaseUtils.getHandler();
	}

	public static XPushMsgStatisticDataManager getInstance() {
		return XPushMsgDataManagerHolder.Instance;
	}

	/**
	 * The ProcessStart counter is committed before the provider check, so a process start is
	 * counted even when statistics are skipped.
	 */
	public void init() {
		AppMonitorWrapper.counterCommit("Tcms", "ProcessStart", 1.0);
		if(!TcmsProvider.tcmsProviderInited) {
			return;
		}
		tcmsAliveStatusOnOff = new TcmsAliveStatusOnOff(0, 0);
		tcmsConnectStatusOnOff = new TcmsConnectStatusOnOff(0, 0);
		// Server time in seconds at init. It serves as the on time of this run's windows and as
		// the fallback first-boot time.
		final long fakePowerOnTime = TcmsTimeUtils.getServerTimeInSec();
		// Preference reads and the provider query run on a pool thread; the message callbacks wait
		// on nothing from here, so they can run before this finishes.
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			@Override
			public void run() {
				SharedPreferences preferences = IMPrefsTools.getPreferences(SysUtil.sApp, "XPushStatistics");
				long powerOffTime = preferences.getLong("PowerOffTime", -1);
				long powerOnTime = preferences.getLong("PowerOnTime", -1);
				tcmsFirstBootTime = preferences.getLong("TcmsFirstBootTime", -1);
				long tcmsElapsedRealtime = preferences.getLong("TcmsElapsedRealtime", -1);
				long tcmsDeadTime = preferences.getLong("TcmsDeadTime", -1);
				long currElapsedRealtime = -1;
				// -1 means no first-boot time was ever saved, so this start becomes the first
				// boot.
				if(tcmsFirstBootTime < 0) {
					tcmsFirstBootTime = fakePowerOnTime;
					currElapsedRealtime = SystemClock.elapsedRealtime();
				} else {
					// elapsedRealtime counts from device boot. If the saved value is larger than
					// the current one, the device has rebooted. For example, a saved 5,000,000 ms
					// against a current 120,000 ms resets the first-boot time.
					if(tcmsElapsedRealtime > SystemClock.elapsedRealtime()) {
						tcmsFirstBootTime = fakePowerOnTime;//保存的elapsedRealtime比当前的大，说明设备重启过，重置首次启动时间
					}
					currElapsedRealtime = SystemClock.elapsedRealtime();
				}
				//有关机时间但没有开机时间时，以tcms首次启动时间作为开机时间
				if(powerOffTime > 0 && powerOnTime <= 0) {
					powerOnTime = tcmsFirstBootTime;
				}
				//开机时间晚于tcms首次启动时间，或首次启动时间早于推算的开机时刻，则重置首次启动时间
				if(powerOnTime > tcmsFirstBootTime || fakePowerOnTime - SystemClock.elapsedRealtime() / 1000 > tcmsFirstBootTime) {
					tcmsFirstBootTime = fakePowerOnTime;
				}
				long tcmsDeadTimeFinal = 0;
				// -1 means no heartbeat was ever written. The off time then falls back to today's
				// 0 clock, so the dead window is counted from midnight.
				if(tcmsDeadTime == -1) {
					tcmsDeadTimeFinal = TimeUtils.getGivenDay0ClockInSec(TcmsTimeUtils.getServerTimeInMillis());
				} else {
					tcmsDeadTimeFinal = tcmsDeadTime;
				}
				// Both windows run from the previous process's last heartbeat (off) to this start
				// (on).
				tcmsAliveStatusOnOff.setTcmsAliveStatusOffTime(tcmsDeadTimeFinal);
				tcmsAliveStatusOnOff.setTcmsAliveStatusOnTime(fakePowerOnTime);
				tcmsConnectStatusOnOff.setTcmsStatusOffTime(tcmsDeadTimeFinal);
				tcmsConnectStatusOnOff.setTcmsStatusOnTime(fakePowerOnTime);
				// Grouping by appKey with max(latestTime) yields one row per appKey. Under
				// SQLite's bare-aggregate rule, the other columns come from the row holding that
				// maximum.
				String[] columns = {"recordId",
						"appKey",
						"xpushVersion",
						"powerOnOffDuration",
						"networkOnOffDuration",
						"tcmsAliveOnOff",
						"tcmsConnectOnOff",
						"max(latestTime) as latestTime",
						"msgTotalCount", "msgToAppCount",
						"msgTotalCountIncPowerOnOff", "msgToAppCountIncPowerOnOff",
						"msgToNativeCountNetOff", "msgToAppCountNetOff",
						"msgInTimeCount", "msgInTimeCountNetOff",
						"monitorHasSend", "msgIds"};
				String[] selectionArgs = { String.valueOf(0) };
				Cursor cursor = null;
				try {
					// The selection string carries the GROUP BY clause itself. The single argument
					// "0" keeps only rows whose monitorHasSend is still 0, meaning not yet
					// reported.
					cursor = DataBaseUtils.query(SysUtil.sApp, XPushMsgData.CONTENT_URI, columns,
							"monitorHasSend=? group by (appKey)",
							selectionArgs, "latestTime desc");
					XPushMsgStatisticData xpushMsgStatisticData = null;
					if (cursor != null && cursor.moveToFirst()) {
						try {
							do {
								// Each row is cached and offered for reporting. If it belongs to
								// an earlier day, a fresh entry replaces it in the map and is
								// inserted as a new row.
								xpushMsgStatisticData = new XPushMsgStatisticData(cursor);
								xpushMsgStatisticMap.put(xpushMsgStatisticData.getAppKey(), xpushMsgStatisticData);
								// It acts only on rows whose latestTime is before today's 0 clock,
								// so a row from today stays unreported.
								sendStatisticsToServer(xpushMsgStatisticData);
								String appKey = xpushMsgStatisticData.getAppKey();
								if(!xpushMsgStatisticData.isInCurDay()) {//不在当天的话就新建一份当天的统计数据放入map
									XPushMsgStatisticData newOne = new XPushMsgStatisticData();
									newOne.setAppKey(appKey);
									xpushMsgStatisticData = newOne;
									xpushMsgStatisticMap.put(appKey, xpushMsgStatisticData);
									saveMsgDataToDB(xpushMsgStatisticData);
								}
								// Both kinds of entry receive this process's window objects. A
								// reused row from today keeps its own earlier windows as well.
								xpushMsgStatisticData.getTcmsAliveDurationList().addItem(tcmsAliveStatusOnOff);
								xpushMsgStatisticData.getTcmsConnectDurationList().addItem(tcmsConnectStatusOnOff);
							} while (cursor.moveToNext());
						} catch (Exception e) {
							WxLog.e(TAG, "XPushMsgStatisticData:", e);
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// With no unreported rows, one entry is created under the app key or GLOBAL_KEY.
				// The global entry is kept only in memory. Later callbacks copy its windows into
				// the first real appKey entry.
				if(xpushMsgStatisticMap.size() == 0) {
					XPushMsgStatisticData xpushMsgStatisticData = new XPushMsgStatisticData();
					if (!TextUtils.isEmpty(SysUtil.getAppkey())) {
						xpushMsgStatisticData.setAppKey(SysUtil.getAppkey());
					} else {
						xpushMsgStatisticData.setAppKey(GLOBAL_KEY);
					}
					xpushMsgStatisticData.getTcmsAliveDurationList().addItem(tcmsAliveStatusOnOff);
					xpushMsgStatisticData.getTcmsConnectDurationList().addItem(tcmsConnectStatusOnOff);
					if(!xpushMsgStatisticData.getAppKey().equals(GLOBAL_KEY)) {
						saveMsgDataToDB(xpushMsgStatisticData);
					}
					xpushMsgStatisticMap.put(xpushMsgStatisticData.getAppKey(), xpushMsgStatisticData);
				}
				
				SharedPreferences.Editor editor = preferences.edit();
				// Saved off and on times above 0 are applied to every cached entry, the off time
				// first. Writing 0 back below ensures each value is applied only once.
				if(powerOffTime > 0) {
					updatePowerOnOffTime(powerOffTime, false);
				}
				if(powerOnTime > 0) {
					updatePowerOnOffTime(powerOnTime, true);
				}
				editor.putLong("PowerOffTime", 0);
				editor.putLong("PowerOnTime", 0);
				editor.putLong("TcmsFirstBootTime", tcmsFirstBootTime);
				// This process's elapsedRealtime is saved so the next init can detect a reboot.
				editor.putLong("TcmsElapsedRealtime", currElapsedRealtime);
				editor.apply();
				// The heartbeat starts only after the saved TcmsDeadTime has been read above, so
				// the previous process's value is not overwritten first.
				updateTcmsDeadTime();
			}
		});
	}

	/**
	 * Reports a finished day at most once. It marks the entry as sent in memory and in its row,
	 * matched by appKey and latestTime, before committing counters, so both the in-memory flag and
	 * the stored row stop later reports.
	 */
	private void sendStatisticsToServer(XPushMsgStatisticData xpushMsgStatisticData) {
		if(xpushMsgStatisticData != null && xpushMsgStatisticData.getLatestTime() < TimeUtils.getCurDay0ClockInSec() && xpushMsgStatisticData.getMonitorDataHasSend() == 0) {
			xpushMsgStatisticData.setMonitorDataHasSend(1);//标记为已上报
			ContentValues cv = xpushMsgStatisticData.getContentValues();
			cv.put("monitorHasSend", 1);
			String[] selectionArgs = new String[] {xpushMsgStatisticData.getAppKey(), String.valueOf(xpushMsgStatisticData.getLatestTime())};
			DataBaseUtils.update(SysUtil.sApp, XPushMsgData.CONTENT_URI, cv, "appKey=? and latestTime=?", selectionArgs);
			// Both durations are minutes spent during the previous calendar day.
			int tcmsAliveTimeIntervalByMin = countTcmsAliveTime(xpushMsgStatisticData);
			int tcmsConnectTimeByMin = countTcmsConnectTime(xpushMsgStatisticData);
			//统计值是以分钟为单位的
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, "TcmsAliveTime", tcmsAliveTimeIntervalByMin);
			// The connect time goes to module "Tcms", while the alive time uses MONITOR_MODULE.
			AppMonitorWrapper.counterCommit("Tcms", "TcmsConnectTime", tcmsConnectTimeByMin);
			WxLog.d(TAG, "NowTime:" + TcmsTimeUtils.getServerTimeInMillis() + ", TcmsAliveTime:" + tcmsAliveTimeIntervalByMin + ", TcmsConnectTime:" + tcmsConnectTimeByMin);
		}
	}
	
	/**
	 * Counts minutes of tcms life within the previous day, [today0 - 86400, today0). With no list
	 * it returns 1440, one whole day. For a single window, the on part runs from the on time to
	 * that day's 24 clock, or covers the whole day if on came earlier. The off part runs from the
	 * day's start to the off time. For example, a window whose on time is 22:00 the previous day
	 * and whose off time is earlier gives 7200 s, which is 120 min.
	 */
	private int countTcmsAliveTime(XPushMsgStatisticData data) {
		TcmsAliveDurationList tcmsAliveStatusDurationList = data.getTcmsAliveDurationList();
		if(tcmsAliveStatusDurationList == null) {//没有记录时按一整天计算
			return 1440;
		}
		ArrayList<TcmsAliveStatusOnOff> sortedList = new ArrayList<TcmsAliveStatusOnOff>(tcmsAliveStatusDurationList.getPowerOnOffList());
		Collections.sort(sortedList);
		// Today's 0 clock in seconds, from server time. The multiplications by 1000 below turn
		// seconds into the milliseconds that getGivenDay24ClockInSec takes.
		long threadTimeSec = TimeUtils.getGivenDay0ClockInSec(TcmsTimeUtils.getServerTimeInMillis());
		long previousDayThreadTimeSec = threadTimeSec - 86400L;
		int tcmsAliveIntervalInSec = 0;
		if(tcmsAliveStatusDurationList.getPowerOnOffList().size() == 1) {//只有一个开关机
			TcmsAliveStatusOnOff powerOnOff = tcmsAliveStatusDurationList.getPowerOnOffList().get(0);
			if(powerOnOff.getTcmsAliveStatusOnTime() >= previousDayThreadTimeSec && powerOnOff.getTcmsAliveStatusOnTime() < threadTimeSec) {//开机时间在前一天内
				tcmsAliveIntervalInSec = (int) (TimeUtils.getGivenDay24ClockInSec(powerOnOff.getTcmsAliveStatusOnTime() * 1000) - powerOnOff.getTcmsAliveStatusOnTime());
			} else if(powerOnOff.getTcmsAliveStatusOnTime() < threadTimeSec && powerOnOff.getTcmsAliveStatusOnTime() < previousDayThreadTimeSec){//开机时间在前一天0点之前
				tcmsAliveIntervalInSec = 86400;//一整天计算
			}
			if(powerOnOff.getTcmsAliveStatusOffTime() >= previousDayThreadTimeSec && powerOnOff.getTcmsAliveStatusOffTime() < threadTimeSec) {//关机时间在前一天内
				tcmsAliveIntervalInSec += powerOnOff.getTcmsAliveStatusOffTime() - previousDayThreadTimeSec;
			}
			return tcmsAliveIntervalInSec / 60;//返回分钟数
		}
		// For windows after the first, an off time inside the previous day (end inclusive) adds
		// the span from the prior window's on time, clamped to the day's start. For example, prior
		// on at 08:00 and this off at 12:00 add 4 h. The first window's off time is not counted in
		// this branch.
		TcmsAliveStatusOnOff curPowerOnTime = null, lastPowerOffTime = null;
		for(int i = 0; i < tcmsAliveStatusDurationList.getPowerOnOffList().size(); i++) {
			if(i > 0) {
				lastPowerOffTime = tcmsAliveStatusDurationList.getPowerOnOffList().get(i - 1);
			}
			curPowerOnTime = tcmsAliveStatusDurationList.getPowerOnOffList().get(i);
			if(lastPowerOffTime != null && curPowerOnTime.getTcmsAliveStatusOffTime() >= previousDayThreadTimeSec && curPowerOnTime.getTcmsAliveStatusOffTime() <= threadTimeSec) {//关机时间落在前一天0到24点之间才算入
				if(lastPowerOffTime.getTcmsAliveStatusOnTime() < previousDayThreadTimeSec) {
					tcmsAliveIntervalInSec += (int) (curPowerOnTime.getTcmsAliveStatusOffTime() - previousDayThreadTimeSec);
				} else {
					tcmsAliveIntervalInSec += (int) (curPowerOnTime.getTcmsAliveStatusOffTime() - lastPowerOffTime.getTcmsAliveStatusOnTime());
				}
			}
		}
		// After the loop, curPowerOnTime holds the last window. Its on time, if inside the
		// previous day, adds time up to 24 clock. For example, 14:00 adds 10 h, so with the 4 h
		// above the total is 840 min.
		if(curPowerOnTime != null && curPowerOnTime.getTcmsAliveStatusOnTime() >= previousDayThreadTimeSec && curPowerOnTime.getTcmsAliveStatusOnTime() < threadTimeSec) {
			tcmsAliveIntervalInSec += (int) (TimeUtils.getGivenDay24ClockInSec(curPowerOnTime.getTcmsAliveStatusOnTime() * 1000) - curPowerOnTime.getTcmsAliveStatusOnTime());
		}
		// Integer division truncates, so 3599 s gives 59 minutes.
		return tcmsAliveIntervalInSec / 60;
	}
	
	/**
	 * Same algorithm as countTcmsAliveTime, applied to the connect windows and their on and off
	 * times.
	 */
	private int countTcmsConnectTime(XPushMsgStatisticData data) {
		TcmsConnectDurationList tcmsConnectStatusDurationList = data.getTcmsConnectDurationList();
		if(tcmsConnectStatusDurationList == null) {//没有记录时按一整天计算
			return 1440;
		}
		ArrayList<TcmsConnectStatusOnOff> sortedList = new ArrayList<TcmsConnectStatusOnOff>(tcmsConnectStatusDurationList.getNetworkOnOffList());
		Collections.sort(sortedList);
		long threadTimeSec = TimeUtils.getGivenDay0ClockInSec(TcmsTimeUtils.getServerTimeInMillis());
		long previousDayThreadTimeSec = threadTimeSec - 86400L;
		int tcmsConnectIntervalInSec = 0;
		if(tcmsConnectStatusDurationList.getNetworkOnOffList().size() == 1) {//只有一个开关记录
			TcmsConnectStatusOnOff networkOnOff = tcmsConnectStatusDurationList.getNetworkOnOffList().get(0);
			if(networkOnOff.getTcmsStatusOnTime() >= previousDayThreadTimeSec && networkOnOff.getTcmsStatusOnTime() < threadTimeSec) {//连接时间在前一天内
				tcmsConnectIntervalInSec = (int) (TimeUtils.getGivenDay24ClockInSec(networkOnOff.getTcmsStatusOnTime() * 1000) - networkOnOff.getTcmsStatusOnTime());
			} else if(networkOnOff.getTcmsStatusOnTime() < threadTimeSec && networkOnOff.getTcmsStatusOnTime() < previousDayThreadTimeSec){//连接时间在前一天0点之前
				tcmsConnectIntervalInSec = 86400;//一整天计算
			}
			if(networkOnOff.getTcmsStatusOffTime() >= previousDayThreadTimeSec && networkOnOff.getTcmsStatusOffTime() < threadTimeSec) {//断开时间在前一天内
				tcmsConnectIntervalInSec += networkOnOff.getTcmsStatusOffTime() - previousDayThreadTimeSec;
			}
			return tcmsConnectIntervalInSec / 60;//返回分钟数
		}
		TcmsConnectStatusOnOff curNetworkOnTime = null, lastNetworkOffTime = null;
		for(int i = 0; i < tcmsConnectStatusDurationList.getNetworkOnOffList().size(); i++) {
			if(i > 0) {
				lastNetworkOffTime = tcmsConnectStatusDurationList.getNetworkOnOffList().get(i - 1);
			}
			curNetworkOnTime = tcmsConnectStatusDurationList.getNetworkOnOffList().get(i);
			if(lastNetworkOffTime != null && curNetworkOnTime.getTcmsStatusOffTime() >= previousDayThreadTimeSec && curNetworkOnTime.getTcmsStatusOffTime() <= threadTimeSec) {//断开时间落在前一天0到24点之间才算入
				if(lastNetworkOffTime.getTcmsStatusOnTime() < previousDayThreadTimeSec) {
					tcmsConnectIntervalInSec += (int) (curNetworkOnTime.getTcmsStatusOffTime() - previousDayThreadTimeSec);
				} else {
					tcmsConnectIntervalInSec += (int) (curNetworkOnTime.getTcmsStatusOffTime() - lastNetworkOffTime.getTcmsStatusOnTime());
				}
			}
		}
		if(curNetworkOnTime != null && curNetworkOnTime.getTcmsStatusOnTime() >= previousDayThreadTimeSec && curNetworkOnTime.getTcmsStatusOnTime() < threadTimeSec) {
			tcmsConnectIntervalInSec += (int) (TimeUtils.getGivenDay24ClockInSec(curNetworkOnTime.getTcmsStatusOnTime() * 1000) - curNetworkOnTime.getTcmsStatusOnTime());
		}
		return tcmsConnectIntervalInSec / 60;
	}

	/**
	 * Records a message reaching the native layer. It returns silently before the provider is
	 * initialized. The work is posted to the handler and runs under the map lock, because the
	 * event updaters touch the same entries from other threads.
	 */
	public void updateMsgData(final String appKey, final long msgId) {
		if(!TcmsProvider.tcmsProviderInited) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (xpushMsgStatisticMap) {
					XPushMsgStatisticData curXpushMsgStatisticData = xpushMsgStatisticMap.get(appKey);
					// The first message for this appKey creates its entry. If a GLOBAL_KEY entry
					// exists, its four window lists are copied in, so windows recorded before an
					// app key was known still apply.
					if (curXpushMsgStatisticData == null) {
						curXpushMsgStatisticData = new XPushMsgStatisticData();
						curXpushMsgStatisticData.setAppKey(appKey);
						XPushMsgStatisticData globalXpushMsgStatisticData = xpushMsgStatisticMap.get(GLOBAL_KEY);
						if(globalXpushMsgStatisticData != null) {
							curXpushMsgStatisticData.getTcmsConnectDurationList().getNetworkOnOffList().addAll(globalXpushMsgStatisticData.getTcmsConnectDurationList().getNetworkOnOffList());
							curXpushMsgStatisticData.getTcmsAliveDurationList().getPowerOnOffList().addAll(globalXpushMsgStatisticData.getTcmsAliveDurationList().getPowerOnOffList());
							curXpushMsgStatisticData.getPowerOnOffDurationList().getPowerOnOffList().addAll(globalXpushMsgStatisticData.getPowerOnOffDurationList().getPowerOnOffList());
							curXpushMsgStatisticData.getNetworkOnOffDurationList().getNetworkOnOffList().addAll(globalXpushMsgStatisticData.getNetworkOnOffDurationList().getNetworkOnOffList());
						}
						xpushMsgStatisticMap.put(appKey, curXpushMsgStatisticData);
						saveMsgDataToDB(curXpushMsgStatisticData);
					}
					// The send time in seconds is decoded from msgId. Arrival time is server time
					// in seconds, so the two can be compared directly.
					long sendTimeSec = TimeUtils.getMsgTimeFromMsgId(msgId);
					long correctSystemTimeSec = TcmsTimeUtils.getServerTimeInSec();
					// On a day change, the old entry is reported and replaced by a fresh one
					// seeded by initNewData. The inner synchronized block re-enters the same lock,
					// which Java allows.
					if (!curXpushMsgStatisticData.isInCurDay()) {//不在当前日就把当前日对象上报并清空
						sendStatisticsToServer(curXpushMsgStatisticData);
						synchronized (xpushMsgStatisticMap) {
							curXpushMsgStatisticData = new XPushMsgStatisticData();
							curXpushMsgStatisticData.setAppKey(appKey);
							initNewData(curXpushMsgStatisticData);
							xpushMsgStatisticMap.put(appKey, curXpushMsgStatisticData);
							saveMsgDataToDB(curXpushMsgStatisticData);
						}
					}
					// A message sent outside a power window, or before first boot, raises only the
					// IncPowerOnOff total. It is reported with every flag false.
					if(isMsgSendAfterPowerOff(sendTimeSec, curXpushMsgStatisticData) || isMsgSendBeforePowerOn(sendTimeSec)) {//消息在关机期间或开机之前发送
						curXpushMsgStatisticData.setMsgTotalCountIncPowerOnOff(curXpushMsgStatisticData.getMsgTotalCountIncPowerOnOff() + 1);
						updateMsgDataToDB(curXpushMsgStatisticData);
						monitorMsgToNative(curXpushMsgStatisticData, false, false, false, 0, correctSystemTimeSec, sendTimeSec);
					} else {
						if(!curXpushMsgStatisticData.getXpushVersion().equals(PushVersionWrapper.getXpushVersion())) {
							curXpushMsgStatisticData.setXpushVersion(PushVersionWrapper.getXpushVersion());
						}
						// A message sent while the network was up counts in msgTotalCount. The
						// flag sets report dead tcms, live tcms with a valid connection (reason
						// 1), or live tcms without one.
						if(isValid(sendTimeSec, curXpushMsgStatisticData)) {//是否在网络可用的时间内
							if(isMsgSendDuringTcmsDead(sendTimeSec, curXpushMsgStatisticData)) {//消息发送时tcms未存活
								monitorMsgToNative(curXpushMsgStatisticData, true, true, false, 0, correctSystemTimeSec, sendTimeSec);
							} else if(isTcmsConnetionValid(sendTimeSec, curXpushMsgStatisticData)) {//是否在tcms连接有效期间
								monitorMsgToNative(curXpushMsgStatisticData, true, true, true, 1, correctSystemTimeSec, sendTimeSec);
							} else {
								monitorMsgToNative(curXpushMsgStatisticData, true, true, true, 0, correctSystemTimeSec, sendTimeSec);
							}
							// latestTime changes only here on the native path. It drives the day
							// check and the report filter in sendStatisticsToServer.
							curXpushMsgStatisticData.setLatestTime(correctSystemTimeSec);
							curXpushMsgStatisticData.setMsgTotalCount(curXpushMsgStatisticData.getMsgTotalCount() + 1);
							curXpushMsgStatisticData.setMsgTotalCountIncPowerOnOff(curXpushMsgStatisticData.getMsgTotalCountIncPowerOnOff() + 1);
							updateMsgDataToDB(curXpushMsgStatisticData);
						} else {//网络断开期间的消息单独计数
							// These messages stay out of msgTotalCount but join the denominator in
							// alarmMsgArrivePercent.
							curXpushMsgStatisticData.setMsgToNativeCountNetOff(curXpushMsgStatisticData.getMsgToNativeCountNetOff() + 1);
							curXpushMsgStatisticData.setMsgTotalCountIncPowerOnOff(curXpushMsgStatisticData.getMsgTotalCountIncPowerOnOff() + 1);
							updateMsgDataToDB(curXpushMsgStatisticData);
							monitorMsgToNative(curXpushMsgStatisticData, true, false, false, 0, correctSystemTimeSec, sendTimeSec);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Records a message reaching the app layer. It follows updateMsgData but uses the app counters
	 * and in-time counts. It also raises the debug notice, the timeout alarm and the rate alarm.
	 */
	public void updateMsgToAppData(final String appKey, final long msgId) {
		if(!TcmsProvider.tcmsProviderInited) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (xpushMsgStatisticMap) {
					XPushMsgStatisticData curXpushMsgStatisticData = xpushMsgStatisticMap.get(appKey);
					if (curXpushMsgStatisticData == null) {
						// The app layer got a message for an appKey the native path never saw, so
						// an entry is built here the same way.
						WxLog.e(TAG, "native层没收到消息或者比java层慢???");
						curXpushMsgStatisticData = new XPushMsgStatisticData();
						curXpushMsgStatisticData.setAppKey(appKey);
						XPushMsgStatisticData globalXpushMsgStatisticData = xpushMsgStatisticMap.get(GLOBAL_KEY);
						if(globalXpushMsgStatisticData != null) {
							curXpushMsgStatisticData.getTcmsConnectDurationList().getNetworkOnOffList().addAll(globalXpushMsgStatisticData.getTcmsConnectDurationList().getNetworkOnOffList());
							curXpushMsgStatisticData.getTcmsAliveDurationList().getPowerOnOffList().addAll(globalXpushMsgStatisticData.getTcmsAliveDurationList().getPowerOnOffList());
							curXpushMsgStatisticData.getPowerOnOffDurationList().getPowerOnOffList().addAll(globalXpushMsgStatisticData.getPowerOnOffDurationList().getPowerOnOffList());
							curXpushMsgStatisticData.getNetworkOnOffDurationList().getNetworkOnOffList().addAll(globalXpushMsgStatisticData.getNetworkOnOffDurationList().getNetworkOnOffList());
						}
						xpushMsgStatisticMap.put(appKey, curXpushMsgStatisticData);
						saveMsgDataToDB(curXpushMsgStatisticData);
					}
					long sendTimeSec = TimeUtils.getMsgTimeFromMsgId(msgId);
					if (!curXpushMsgStatisticData.isInCurDay()) {//不在当前日就把当前日对象上报并清空
						sendStatisticsToServer(curXpushMsgStatisticData);
						synchronized (xpushMsgStatisticMap) {
							curXpushMsgStatisticData = new XPushMsgStatisticData();
							curXpushMsgStatisticData.setAppKey(appKey);
							initNewData(curXpushMsgStatisticData);
							xpushMsgStatisticMap.put(appKey, curXpushMsgStatisticData);
							saveMsgDataToDB(curXpushMsgStatisticData);
						}
					}
					if(!curXpushMsgStatisticData.getXpushVersion().equals(PushVersionWrapper.getXpushVersion())) {
						curXpushMsgStatisticData.setXpushVersion(PushVersionWrapper.getXpushVersion());
					}
					// Server time is read after any day rollover, just before classification.
					long correctSystemTimeSec = TcmsTimeUtils.getServerTimeInSec();
					if(isMsgSendAfterPowerOff(sendTimeSec, curXpushMsgStatisticData) || isMsgSendBeforePowerOn(sendTimeSec)) {//消息在关机期间或开机之前发送
						curXpushMsgStatisticData.setMsgToAppCountIncPowerOnOff(curXpushMsgStatisticData.getMsgToAppCountIncPowerOnOff() + 1);
						updateMsgDataToDB(curXpushMsgStatisticData);
						monitorMsgToApp(curXpushMsgStatisticData, false, false, false, 0, correctSystemTimeSec, sendTimeSec);
					} else {
						if(isValid(sendTimeSec, curXpushMsgStatisticData)) {//是否在网络可用的时间内
							curXpushMsgStatisticData.setMsgToAppCount(curXpushMsgStatisticData.getMsgToAppCount() + 1);
							curXpushMsgStatisticData.setMsgToAppCountIncPowerOnOff(curXpushMsgStatisticData.getMsgToAppCountIncPowerOnOff() + 1);
							curXpushMsgStatisticData.setLatestTime(correctSystemTimeSec);
							// In time means arrival within 60 s of sending. For example, send 1000
							// and arrive 1060 is in time, while 1061 is not.
							if(correctSystemTimeSec <= sendTimeSec + TIMEOUT_1) {
								curXpushMsgStatisticData.setMsgInTimeCount(curXpushMsgStatisticData.getMsgInTimeCount() + 1);
							}
							if(isMsgSendDuringTcmsDead(sendTimeSec, curXpushMsgStatisticData)) {
								monitorMsgToApp(curXpushMsgStatisticData, true, true, false, 0, correctSystemTimeSec, sendTimeSec);
							} else if(isTcmsConnetionValid(sendTimeSec, curXpushMsgStatisticData)) {
								monitorMsgToApp(curXpushMsgStatisticData, true, true, true, 1, correctSystemTimeSec, sendTimeSec);
								// A debug build shows a notification when a message on a valid
								// connection arrives more than 10 s late.
								if(SysUtil.isDebug() && correctSystemTimeSec > sendTimeSec + TIMEOUT_0) {//超过10秒且为调试版才提示
									showAlertNotification((int)(correctSystemTimeSec - sendTimeSec));
								}
								// More than 180 s of delay on a valid connection commits a failure
								// alarm tagged with the msgId.
								if(correctSystemTimeSec > sendTimeSec + TIMEOUT_3) {
									String tipMsg = "进程在连接在消息超时，msgId:" + msgId + ", msgTime:" + sendTimeSec;
									WxLog.e(TAG, tipMsg);
									AppMonitorWrapper.alarmCommitFail(MONITOR_MODULE, "MsgArriveException", "-1", String.valueOf(msgId));
								}
							} else {
								monitorMsgToApp(curXpushMsgStatisticData, true, true, true, 0, correctSystemTimeSec, sendTimeSec);
							}
							updateMsgDataToDB(curXpushMsgStatisticData);
							// The rate alarm is checked only on this network-up path, after the
							// counters are saved.
							alarmMsgArrivePercent(curXpushMsgStatisticData);
						} else {//网络断开期间的消息单独计数
							curXpushMsgStatisticData.setMsgToAppCountNetOff(curXpushMsgStatisticData.getMsgToAppCountNetOff() + 1);
							curXpushMsgStatisticData.setMsgToAppCountIncPowerOnOff(curXpushMsgStatisticData.getMsgToAppCountIncPowerOnOff() + 1);
							// The same 60 s in-time rule feeds the net-off in-time count, which
							// also enters the arrival-rate numerator.
							if(correctSystemTimeSec <= sendTimeSec + TIMEOUT_1) {
								curXpushMsgStatisticData.setMsgInTimeCountNetOff(curXpushMsgStatisticData.getMsgInTimeCountNetOff() + 1);
							}
							monitorMsgToApp(curXpushMsgStatisticData, true, false, false, 0, correctSystemTimeSec, sendTimeSec);
							updateMsgDataToDB(curXpushMsgStatisticData);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Replaces the copied alive and connect lists for a new day. Each gets a single window built
	 * from today's 0 clock and the second after it.
	 */
	private void initNewData(XPushMsgStatisticData curXpushMsgStatisticData) {
		if(curXpushMsgStatisticData != null) {
			List<TcmsAliveStatusOnOff> tcmsAliveStatusList = new ArrayList<TcmsAliveStatusOnOff>();
			long currentTime = TimeUtils.getCurDay0ClockInSec();
			tcmsAliveStatusList.add(new TcmsAliveStatusOnOff(currentTime + 1, currentTime));
			curXpushMsgStatisticData.setTcmsAliveDurationList(new TcmsAliveDurationList(tcmsAliveStatusList));
			
			List<TcmsConnectStatusOnOff> tcmsConnectStatusList = new ArrayList<TcmsConnectStatusOnOff>();
			tcmsConnectStatusList.add(new TcmsConnectStatusOnOff(currentTime + 1, currentTime));
			curXpushMsgStatisticData.setTcmsConnectDurationList(new TcmsConnectDurationList(tcmsConnectStatusList));
		}
	}
	
	/**
	 * Rate = (in-time + net-off in-time) / (native total + native net-off). For example, 96 of 100
	 * gives 0.96, above 0.95, so it succeeds with "96%". Zero messages gives 1, which is 100%. A
	 * value above 1, possible when app counts outrun native counts, fails.
	 */
	private void alarmMsgArrivePercent(XPushMsgStatisticData xpushMsgStatisticData) {
		long nowTime = TcmsTimeUtils.getServerTimeInMillis();
		if(nowTime - lastAlarmTime > ALARM_TIME_INTERVAL) {//3小时报一次
			float percent = 0;
			if(xpushMsgStatisticData.getMsgTotalCount() + xpushMsgStatisticData.getMsgToNativeCountNetOff() == 0) {
				percent = 1;
			} else {
				percent = (((float)(xpushMsgStatisticData.getMsgInTimeCount() + xpushMsgStatisticData.getMsgInTimeCountNetOff())) / (xpushMsgStatisticData.getMsgTotalCount() + xpushMsgStatisticData.getMsgToNativeCountNetOff()));
			}
			int percentPoint = (int) (percent * 100);
			if(percent > 1 || percent < 0.95f) { //1分钟达成率低于95%则报警
				AppMonitorWrapper.alarmCommitFail(MONITOR_MODULE, "MsgArrivePercent", percentPoint + "%", "", "到达率有问题");
			} else {
				AppMonitorWrapper.alarmCommitSuccess(MONITOR_MODULE, "MsgArrivePercent", percentPoint + "%");
			}
			lastAlarmTime = nowTime;
		}
	}
	
	/**
	 * Asks the entry's network windows whether the send time falls while the network was up.
	 */
	private boolean isValid(long msgTimeStamp, XPushMsgStatisticData xpushMsgStatisticData) {
		return xpushMsgStatisticData.getNetworkOnOffDurationList().isValid(msgTimeStamp);
	}
	
	private boolean isTcmsConnetionValid(long msgTimeStamp, XPushMsgStatisticData xpushMsgStatisticData) {
		return xpushMsgStatisticData.getTcmsConnectDurationList().isValid(msgTimeStamp);
	}
	
	/**
	 * Any send time before tcmsFirstBootTime counts as sent before power-on.
	 */
	private boolean isMsgSendBeforePowerOn(long msgTimeStamp) {
		return msgTimeStamp < tcmsFirstBootTime;
	}
	
	/**
	 * Dead means the send time lies outside the entry's alive windows, or before this process
	 * started.
	 */
	private boolean isMsgSendDuringTcmsDead(long msgTimeStamp, XPushMsgStatisticData xpushMsgStatisticData) {
		if(tcmsAliveStatusOnOff == null) {
			return true;//尚未初始化，视为tcms未存活
		}
		return !xpushMsgStatisticData.getTcmsAliveDurationList().isValid(msgTimeStamp) ||
				msgTimeStamp < tcmsAliveStatusOnOff.getTcmsAliveStatusOnTime();
	}
	
	/**
	 * A send time outside every power window counts as sent after power-off.
	 */
	private boolean isMsgSendAfterPowerOff(long msgTimeStamp, XPushMsgStatisticData xpushMsgStatisticData) {
		return !xpushMsgStatisticData.getPowerOnOffDurationList().isValid(msgTimeStamp);
	}
	
	/**
	 * Called only from init. It sets one power edge in every cached entry and saves each row.
	 * getAppropriateDuration picks which window receives the time.
	 */
	private void updatePowerOnOffTime(long powerOnOffTime, boolean isPowerOn) {
		if(!TcmsProvider.tcmsProviderInited) {
			return;
		}
		synchronized (xpushMsgStatisticMap) {
			for (Map.Entry<String, XPushMsgStatisticData> entry : xpushMsgStatisticMap.entrySet()) {//所有值都要更新这个开关机时间
				XPushMsgStatisticData curXpushMsgStatisticData = entry.getValue();
				PowerOnOff powerOnOff = curXpushMsgStatisticData.getPowerOnOffDurationList().getAppropriateDuration(powerOnOffTime, isPowerOn);
				if(isPowerOn) {
					powerOnOff.setPowerOnTime(powerOnOffTime);
				} else {
					powerOnOff.setPowerOffTime(powerOnOffTime);
				}
				updateMsgDataToDB(curXpushMsgStatisticData);
			}
		}
	}

	/**
	 * Network edge event, applied to every cached entry the same way and saved per row. It returns
	 * early before the provider is initialized.
	 */
	public void updateNetworkOnOffTime(long networkOnOffTime, boolean isNetworkOn) {
		if(!TcmsProvider.tcmsProviderInited) {
			return;
		}
		synchronized (xpushMsgStatisticMap) {
			for (Map.Entry<String, XPushMsgStatisticData> entry : xpushMsgStatisticMap.entrySet()) {//所有值都要更新这个网络开关时间
				XPushMsgStatisticData curXpushMsgStatisticData = entry.getValue();
				NetworkOnOff networkOnOff = curXpushMsgStatisticData.getNetworkOnOffDurationList().getAppropriateDuration(networkOnOffTime, isNetworkOn);
				if(isNetworkOn) {
					networkOnOff.setNetworkOnTime(networkOnOffTime);
				} else {
					networkOnOff.setNetworkOffTime(networkOnOffTime);
				}
				updateMsgDataToDB(curXpushMsgStatisticData);
			}
		}
	}

	/**
	 * tcms connect-state edge. An on edge always overwrites the chosen window's on time. An off
	 * edge is recorded only if that window has no off time yet.
	 */
	public void updateTcmsStatusChanged(long tcmsStatusChangedTime, boolean isAlive) {
		if(!TcmsProvider.tcmsProviderInited) {
			return;
		}
		synchronized (xpushMsgStatisticMap) {
			for (Map.Entry<String, XPushMsgStatisticData> entry : xpushMsgStatisticMap.entrySet()) {
				XPushMsgStatisticData curXpushMsgStatisticData = entry.getValue();
				TcmsConnectStatusOnOff tcmsStatusOnOff = curXpushMsgStatisticData.getTcmsConnectDurationList().getAppropriateDuration(tcmsStatusChangedTime, isAlive);
				if(isAlive) {
					tcmsStatusOnOff.setTcmsStatusOnTime(tcmsStatusChangedTime);
				} else {
					if (tcmsStatusOnOff.getTcmsStatusOffTime() == 0) {//只记录第一次断开的时间
						tcmsStatusOnOff.setTcmsStatusOffTime(tcmsStatusChangedTime);
					}
				}
				updateMsgDataToDB(curXpushMsgStatisticData);
			}
		}
	}

	/**
	 * Heartbeat: writes server seconds to TcmsDeadTime and re-posts itself every 60 s for the life
	 * of the process. The next init reads the last value as the moment this process died. Each
	 * call starts another repeating task.
	 */
	public void updateTcmsDeadTime() {
		final SharedPreferences.Editor editor = IMPrefsTools.getPreferences(SysUtil.sApp, "XPushStatistics").edit();
		Runnable timeTask = new Runnable() {
			@Override
			public void run() {
				editor.putLong("TcmsDeadTime", TcmsTimeUtils.getServerTimeInSec()).apply();
				handler.postDelayed(this, 60 * 1000);
			}
		};
		handler.post(timeTask);
	}
	
	/**
	 * Builds a bitmask: 2 for msg work, 4 for init, 8 for reason 1, 16 for a valid tcms
	 * connection, and 1 for in time. The same variable flows through the 10 s, 60 s, 180 s and 600
	 * s points, so once bit 1 is set it stays set. For example, flags true, true, true with reason
	 * 1 and 100 s late give 30, 30, 31, 31.
	 */
	private void monitorMsgToApp(XPushMsgStatisticData xpushMsgStatisticData, boolean isInit, boolean isMsgWork, boolean isTcmsConnectValid, int reason,
								 long correctSystemTimeSec, long sendTimeSec) {
		int monitorDes = 0;
		if (isMsgWork) {
			monitorDes = 2;
		}
		if (isInit) {
			monitorDes = monitorDes | 4;
		}
		if (reason == 1) {
			monitorDes = monitorDes | 8;
		}
		if (isTcmsConnectValid) {
			monitorDes = monitorDes | 16;
		}
		if(correctSystemTimeSec <= sendTimeSec + TIMEOUT_0) {//消息不超过指定时间
			monitorDes = monitorDes | 1;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_APP_0, String.valueOf(monitorDes), 1.0);
		if(correctSystemTimeSec <= sendTimeSec + TIMEOUT_1) {//消息不超过指定时间
			monitorDes = monitorDes | 1;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_APP_1, String.valueOf(monitorDes), 1.0);
		if(correctSystemTimeSec <= sendTimeSec + TIMEOUT_3) {//消息不超过指定时间
			monitorDes = monitorDes | 1;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_APP_3, String.valueOf(monitorDes), 1.0);
		if(correctSystemTimeSec <= sendTimeSec + TIMEOUT_10) {//消息不超过指定时间
			monitorDes = monitorDes | 1;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_APP_10, String.valueOf(monitorDes), 1.0);
	}
 
	/**
	 * Same bitmask and timeout sequence as monitorMsgToApp, committed to the native-layer monitor
	 * points instead.
	 */
	private void monitorMsgToNative(XPushMsgStatisticData xpushMsgStatisticData, boolean isInit, boolean isMsgWork, boolean isTcmsConnectValid, int reason,
									long correctSystemTimeSec, long sendTimeSec) {
		int monitorDes = 0;
		if (isMsgWork) {
			monitorDes = 2;
		}
		if (isInit) {
			monitorDes = monitorDes | 4;
		}
		if (reason == 1) {
			monitorDes = monitorDes | 8;
		}
		if (isTcmsConnectValid) {
			monitorDes = monitorDes | 16;
		}
		if(correctSystemTimeSec <= sendTimeSec + TIMEOUT_0) {//消息不超过指定时间
			monitorDes = monitorDes | 1;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_NATIVE_0, String.valueOf(monitorDes), 1.0);
		if(correctSystemTimeSec <= sendTimeSec + TIMEOUT_1) {//消息不超过指定时间
			monitorDes = monitorDes | 1;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_NATIVE_1, String.valueOf(monitorDes), 1.0);
		if(correctSystemTimeSec <= sendTimeSec + TIMEOUT_3) {//消息不超过指定时间
			monitorDes = monitorDes | 1;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_NATIVE_3, String.valueOf(monitorDes), 1.0);
		if(correctSystemTimeSec <= sendTimeSec + TIMEOUT_10) {//消息不超过指定时间
			monitorDes = monitorDes | 1;
		}
		AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_NATIVE_10, String.valueOf(monitorDes), 1.0);
	}

	/**
	 * Inserts the entry as a new row; later saves use updateMsgDataToDB.
	 */
	private void saveMsgDataToDB(XPushMsgStatisticData xpushMsgStatisticData) {
		DataBaseUtils.insert(SysUtil.sApp, XPushMsgData.CONTENT_URI, xpushMsgStatisticData.getContentValues());
	}
	
	/**
	 * Updates the row matched by both appKey and recordId, so the entry's id must match a stored
	 * row for the write to land.
	 */
	private void updateMsgDataToDB(XPushMsgStatisticData xpushMsgStatisticData) {
		DataBaseUtils.update(SysUtil.sApp, XPushMsgData.CONTENT_URI, xpushMsgStatisticData.getContentValues(), 
				"appKey = ? and recordId = ?", 
				new String[]{xpushMsgStatisticData.getAppKey(), String.valueOf(xpushMsgStatisticData.getId())});
	}

	/**
	 * Fixed notification id 123456, so each new alert replaces the previous one rather than
	 * stacking.
	 */
	private void showAlertNotification(int delaySec) {
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(SysUtil.sApp)
				.setContentTitle("XPush")
				.setTicker("DEBUG: 推送消息延迟" + delaySec + "s，请通知李明排查！")
				.setContentText("DEBUG: 推送消息延迟" + delaySec + "s，请通知李明排查！")
				.setLights(Color.parseColor("#00b4ff"), 300, 1000)
				.setSmallIcon(NoticeConfigCenter.getInstance().getSmallIconId())
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setAutoCancel(true);
		final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(SysUtil.sApp);
		notificationManager.notify(123456, builder.build());
	}
}
