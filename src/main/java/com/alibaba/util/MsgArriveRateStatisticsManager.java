/*
 * Measures how late private-chat messages reach the app and reports counts to AppMonitorWrapper
 * under the "IMMsg" module. monitorMsgArriveToApp snapshots a batch. On a pool thread it sends
 * each message to an offline or an online reporter, and each reporter tests the delay against 10,
 * 60, 180 and 600 second windows. Both reporters check whether the message time falls in a
 * logout-to-login window kept in the "IMMsgStatistics" preferences. updateLogoutTime and
 * updateLoginTime maintain that window, and until they store values it stays at zero. A
 * per-account boolean preference switches on extra per-account counters.
 */
package com.alibaba.util;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.service.WXContextDefault;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgArriveRateStatisticsManager {

	private static final String TAG = "MsgArriveRateStatistics";
	/**
	 * Seconds. Each is added to the message time and compared with the server time divided by
	 * 1000.
	 */
	private final int TIMEOUT_0 = 10; //10s
	private final int TIMEOUT_1 = 60; //1min
	private final int TIMEOUT_3 = 180; //3min
	private final int TIMEOUT_10 = 600; //10min
	private final String MONITOR_MODULE = "IMMsg";
	/**
	 * The unsuffixed point names belong to the 60-second window and the 0, 3 and 10 suffixes to
	 * the 10, 180 and 600 second windows. The PER_P2P points carry an account-based dimension
	 * instead of the flag.
	 */
	private final String MONITOR_POINT_OFFLINE_APP_0 = "AppArrivalOffLineRate0";
	private final String MONITOR_POINT_OFFLINE_APP_1 = "AppArrivalOffLineRate";
	private final String MONITOR_POINT_OFFLINE_APP_3 = "AppArrivalOffLineRate3";
	private final String MONITOR_POINT_OFFLINE_APP_10 = "AppArrivalOffLineRate10";
	private final String MONITOR_POINT_ONLINE_APP_0 = "AppArrivalOnLineRate0";
	private final String MONITOR_POINT_ONLINE_APP_1 = "AppArrivalOnLineRate";
	private final String MONITOR_POINT_ONLINE_APP_3 = "AppArrivalOnLineRate3";
	private final String MONITOR_POINT_ONLINE_APP_10 = "AppArrivalOnLineRate10";
	private final String MONITOR_POINT_PER_P2P_ONLINE_APP_0 = "AppArrivalPerP2POnLineRate0";
	private final String MONITOR_POINT_PER_P2P_ONLINE_APP_1 = "AppArrivalPerP2POnLineRate";
	private final String MONITOR_POINT_PER_P2P_ONLINE_APP_3 = "AppArrivalPerP2POnLineRate3";
	private final String MONITOR_POINT_PER_P2P_ONLINE_APP_10 = "AppArrivalPerP2POnLineRate10";
	private final String MONITOR_POINT_PER_P2P_OFFLINE_APP_0 = "AppArrivalPerP2POffLineRate0";
	private final String MONITOR_POINT_PER_P2P_OFFLINE_APP_1 = "AppArrivalPerP2POffLineRate";
	private final String MONITOR_POINT_PER_P2P_OFFLINE_APP_3 = "AppArrivalPerP2POffLineRate3";
	private final String MONITOR_POINT_PER_P2P_OFFLINE_APP_10 = "AppArrivalPerP2POffLineRate10";
	public static final int TYPE_P2P = 0;
	public static final int TYPE_TRIBE = 1;
	/**
	 * Bound to the main looper because the delay toast is raised from a pool thread and must be
	 * shown on the UI thread.
	 */
	private Handler uiHandler;

	/**
	 * Holder idiom: the JVM creates INSTANCE lazily and only once, when getInstance first touches
	 * this class.
	 */
	private static class MsgArriveRateStatisticsManagerHolder {
		static MsgArriveRateStatisticsManager INSTANCE = new MsgArriveRateStatisticsManager();
	}

	private MsgArriveRateStatisticsManager() {
		uiHandler = new Handler(Looper.getMainLooper());
	}

	public static MsgArriveRateStatisticsManager getInstance() {
		return MsgArriveRateStatisticsManagerHolder.INSTANCE;
	}

	/**
	 * Returns at once for a null list or a tribe conversation. Otherwise the work runs
	 * asynchronously, so counters appear after this method returns.
	 */
	public void monitorMsgArriveToApp(final List<MessageItem> msgList, final WXContextDefault wxContext, final int cvsType) {
		if (msgList == null) {
			return;
		}
		if (cvsType == TYPE_TRIBE) { //暂时不统计群消息到达率
			return;
		}
		// Read on the caller's thread before posting. Every message in the batch is then measured
		// against the same moment, however long the pool takes to run the task.
		final long notTime = wxContext.getServerTime() / 1000;
		// The task iterates this snapshot, so later changes to the caller's list do not affect it.
		final List<MessageItem> msgListCopy = new ArrayList<MessageItem>(msgList);
		WXThreadPoolMgr.getInstance().post(new Runnable() {
			@Override
			public void run() {
				synchronized (msgListCopy) {
					for (int i = 0; i < msgListCopy.size(); i++) {
						MessageItem message = msgListCopy.get(i);
						long msgTime = message.getTime();
						// A message without a positive time cannot give a delay, so only its id is
						// logged and no counter is committed.
						if(msgTime <= 0){
							WxLog.d(TAG,"msgId:"+message.getMsgId());
							continue;
						}
						boolean isDuringLogout = isMsgSendDuringLogout(msgTime,wxContext.getAccount());
						// A message counts as offline if either indicator marks it. Only when
						// neither does is it reported as online.
						if (message.isOffline() || message.getOfflineMsgFlag() != 0) {
							monitorOffLineMsgToApp(wxContext, isDuringLogout, notTime, msgTime, cvsType,message.getSubType());
						} else {
							monitorMsgToApp(wxContext, isDuringLogout, notTime, msgTime, cvsType,message.getSubType());
						}
					}
				}
			}
		});
	}

	/**
	 * Builds a small flag for each window. Bit 1 is set when the message lies outside the stored
	 * logout-to-login window, and bit 0 when the message arrived within that window's timeout. For
	 * example, with msgTime 1000, notTime 1100 and no stored window, the flag starts at 2. The 10
	 * and 60 second points get "2", and the 180 and 600 second points get "3".
	 */
	private void monitorMsgToApp(WXContextDefault wxContext, boolean isDuringLogout, long notTime, long msgTime, int cvsType,int subType) {
		boolean enableMonitor = IMPrefsTools.getBooleanPrefs(SysUtil.sApp, wxContext.getAccount()+"_enable_monitor_per_msg_arrive", false);
		String shortAccount = AccountUtils.getShortSnick(wxContext.getAccount());
		int flag = 0;
		if (!isDuringLogout) {// 如果消息不是发生在登录用户这次登次之前，则有问题。
			flag |= 1<<1;
		}
		// Bit 0 is never cleared once set. Because the windows widen in order, a message on time
		// for a narrow window is also on time for every wider one, so the accumulated flag stays
		// correct.
		if (notTime <= msgTime + TIMEOUT_0) {
			flag |= 1;
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_ONLINE_APP_0, String.valueOf(flag), 1.0);
			if(enableMonitor)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_ONLINE_APP_0, shortAccount + "_" + 1 , 1.0);
		} else {
			// Only in debug builds, and only for the 10-second window, a late online message also
			// triggers a toast and a log of both times.
			if(SysUtil.isDebug()){
				uiHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(SysUtil.sApp, "DEBUG: 在线消息延迟了，请通知相关开发排查！", Toast.LENGTH_LONG).show();
					}
				});
				WxLog.d(TAG, "nowTime:" + notTime + ", msgTime:" + msgTime);
			}
			/** 此处提示消息延迟 **/
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_ONLINE_APP_0, String.valueOf(flag), 1.0);
			if(enableMonitor)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_ONLINE_APP_0, shortAccount + "_" + 0 , 1.0);
		}
		if (notTime <= msgTime + TIMEOUT_1) {
			flag |= 1;
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_ONLINE_APP_1, String.valueOf(flag), 1.0);
			if(enableMonitor)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_ONLINE_APP_1, shortAccount + "_" + 1 , 1.0);
		} else {
			/** 此处提示消息延迟 **/
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_ONLINE_APP_1, String.valueOf(flag), 1.0);
			if(enableMonitor)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_ONLINE_APP_1, shortAccount + "_" + 0 , 1.0);

		}
		if (notTime <= msgTime + TIMEOUT_3) {
			flag |= 1;
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_ONLINE_APP_3, String.valueOf(flag), 1.0);
			if(enableMonitor)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_ONLINE_APP_3, shortAccount + "_" + 1 , 1.0);
		} else {
			/** 此处提示消息延迟 **/
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_ONLINE_APP_3, String.valueOf(flag), 1.0);
			if(enableMonitor)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_ONLINE_APP_3, shortAccount + "_" + 0 , 1.0);
		}
		// A message later than 600 seconds reports a flag with bit 0 clear for all four windows.
		if (notTime <= msgTime + TIMEOUT_10) {
			flag |= 1;
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_ONLINE_APP_10, String.valueOf(flag), 1.0);
			if(enableMonitor)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_ONLINE_APP_10, shortAccount + "_" + 1 , 1.0);
		} else {
			/** 此处提示消息延迟 **/
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_ONLINE_APP_10, String.valueOf(flag), 1.0);
			if(enableMonitor)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_ONLINE_APP_10, shortAccount + "_" + 0 , 1.0);
		}

	}

	/**
	 * Follows the same flag and window steps as monitorMsgToApp, but uses the offline point names
	 * and shows no debug toast. It also reports the raw delay when the message lies outside the
	 * logout-to-login window.
	 */
	private void monitorOffLineMsgToApp(WXContextDefault wxContext, boolean isDuringLogout, long notTime, long msgTime, int cvsType,int subType) {
		boolean enableMonitorPerMsg = IMPrefsTools.getBooleanPrefs(SysUtil.sApp, wxContext.getAccount()+"_enable_monitor_per_msg_arrive", false);
		String shortAccount = AccountUtils.getShortSnick(wxContext.getAccount());
		int flag = 0;
		if (!isDuringLogout) {// 如果消息不是发生在登录用户这次登次之前，则有问题。
			flag |= 1<<1;
		}
		if (notTime <= msgTime + TIMEOUT_0) {
			flag |= 1;
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_OFFLINE_APP_0, String.valueOf(flag), 1.0);
			if(enableMonitorPerMsg)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_OFFLINE_APP_0, shortAccount + "_" + 1 , 1.0);
		} else {
			/** 此处提示消息延迟 **/
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_OFFLINE_APP_0, String.valueOf(flag), 1.0);
			if(enableMonitorPerMsg)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_OFFLINE_APP_0, shortAccount + "_" + 0 , 1.0);
		}

		if (notTime <= msgTime + TIMEOUT_1) {
			flag |= 1;
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_OFFLINE_APP_1, String.valueOf(flag), 1.0);
			if(enableMonitorPerMsg)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_OFFLINE_APP_1, shortAccount + "_" + 1 , 1.0);
		} else {
			/** 此处提示消息延迟 **/
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_OFFLINE_APP_1, String.valueOf(flag), 1.0);
			if(enableMonitorPerMsg)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_OFFLINE_APP_1, shortAccount + "_" + 0 , 1.0);
		}

		if (notTime <= msgTime + TIMEOUT_3) {
			flag |= 1;
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_OFFLINE_APP_3, String.valueOf(flag), 1.0);
			if(enableMonitorPerMsg)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_OFFLINE_APP_3, shortAccount + "_" + 1 , 1.0);
		} else {
			/** 此处提示消息延迟 **/
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_OFFLINE_APP_3, String.valueOf(flag), 1.0);
			if(enableMonitorPerMsg)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_OFFLINE_APP_3, shortAccount + "_" + 0 , 1.0);
		}

		if (notTime <= msgTime + TIMEOUT_10) {
			flag |= 1;
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_OFFLINE_APP_10, String.valueOf(flag), 1.0);
			if(enableMonitorPerMsg)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_OFFLINE_APP_10, shortAccount + "_" + 1 , 1.0);
		} else {
			/** 此处提示消息延迟 **/
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_OFFLINE_APP_10, String.valueOf(flag), 1.0);
			if(enableMonitorPerMsg)
				AppMonitorWrapper.counterCommit(MONITOR_MODULE, MONITOR_POINT_PER_P2P_OFFLINE_APP_10, shortAccount + "_" + 0 , 1.0);
		}
		if(!isDuringLogout){//如果不在本次登陆之间，则统计消息延迟
			// The dimension is the delay in seconds as text. For example, notTime 1100 and msgTime
			// 1000 give "100".
			AppMonitorWrapper.counterCommit(MONITOR_MODULE, "DelayTime",String.valueOf(notTime - msgTime), 1.0);
		}
	}

	/**
	 * 消息时间是否位于上次登出与当前登录时间之间
	 * @param time 消息时间
	 * @param accountId 账号
	 * @return 位于其间则返回true
	 */
    private boolean isMsgSendDuringLogout(long time,String accountId){
    	// Both bounds are inclusive and default to 0 when nothing is stored. With an empty store
    	// the window is [0,0], and since callers skip times that are not positive, the result is
    	// then false.
    	SharedPreferences logoutSp = IMPrefsTools.getPreferences(SysUtil.sApp, "IMMsgStatistics");
    	long logoutTime = logoutSp.getLong(accountId + "_LogoutTime", 0);
    	long loginTime = logoutSp.getLong(accountId + "_LoginTime", 0);
    	if(time >= logoutTime && time <= loginTime){
    		return true;
    	} else {
    		return false;
    	}
    }


	/**
	 * 更新登出时间
	 * @param logoutTime 以秒为单位
	 * @param accountId 账号
	 */
	public void updateLogoutTime(long logoutTime,String accountId){
		// Overwrites unconditionally, so the latest logout always wins.
		SharedPreferences logoutSp = IMPrefsTools.getPreferences(SysUtil.sApp, "IMMsgStatistics");
		logoutSp.edit().putLong(accountId + "_LogoutTime", logoutTime).apply();
	}

	/**
	 * 更新登录时间
	 * @param loginTime 以秒为单位
	 * @param accountId 账号
	 */
	public void updateLoginTime(long loginTime,String accountId){
		// A new login time is stored only when the stored logout is at least the stored login. For
		// example, with logout 500 and login 600 stored, a login at 900 is ignored. After logout
		// 800 is written, the next login is accepted. With both at 0, the first login is always
		// stored.
		SharedPreferences logoutSp = IMPrefsTools.getPreferences(SysUtil.sApp, "IMMsgStatistics");
		//根据上次更新的一次同步时间与上次登出时间判断登录时间是否是正确的
		if(logoutSp.getLong(accountId + "_LogoutTime", 0) >= logoutSp.getLong(accountId + "_LoginTime", 0)){ //如果上次登出时间大于上次登录时间，则认为本次登录是正确的
			logoutSp.edit().putLong(accountId + "_LoginTime", loginTime).apply();
		}
	}
}
