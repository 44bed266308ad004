/*
 * Reports config-center telemetry two ways: counter commits to AppMonitor under one fixed module,
 * and user-behaviour events to TBS. The counter methods catch any Throwable and only log a
 * warning, so a monitoring failure never reaches the sync code that calls them, while log has no
 * such guard.
 */
package com.taobao.wswitch.util;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.TBS;

import mtopsdk.common.util.TBSdkLog;

/**
 * @description : 监控注册工具类<br> 
 * 性能监控打点工具类<br>
 * 包含内容：配置拉取成功统计、失败统计
 */
public class UserTrackUtil {
	
	/**
	 * Module name shared by both counter commits; changing it moves all these counts to a
	 * different module.
	 */
	private static final String MONITOR_MODULE="configCenter";
	private static final String TAG = "wswitch.UserTrackUtil";
	
	public  static final String TBS_PAGE="Page_ConfigCenter";
	public  static final int TBS_EVENTID_SUCCESS=66401;
	public  static final int TBS_EVENTID_FAIL=66402;
	
	public  static final String TBS_ARG1_SYNCONFIG="SyncConfigsFromApi";
	public  static final String TBS_ARG1_REFER="SyncReferFromCdn";
	public  static final String TBS_ARG1_XCMD="SyncXcommandFromCdn";
	public  static final String TBS_ARG1_REGISTER_TOKEN="RegisterToken";
	public  static final String TBS_ARG1_PARSE_TOKEN_ERROR="ParseTokenError";
	public  static final String TBS_ARG1_PARSE_CONFIG_ERROR="ParseConfigError";
	public  static final String TBS_ARG1_SAVE_CONFIG_ERROR="SaveConfigError";
	public  static final String TBS_ARG1_UPDATE_SYNCONFIG="SynconfigUpdateConfig";
	public  static final String TBS_ARG1_UPDATE_XCMD="XcmdUpdateConfig";
	
	/**
	  * @Title: commitSuccess 
	  * @Description: 埋点拉取成功统计
	  */
	public static void commitSuccess(String monitorPoint,String groupNameKey){
		try {
			
			// Each call counts one occurrence (value 1.0) of monitorPoint, with the group key as
			// the counter argument.
			AppMonitor.Counter.commit(MONITOR_MODULE, monitorPoint, groupNameKey,1.0);
		}catch(Throwable e){
			TBSdkLog.w(TAG, "[commitSuccess]AppMonitor.Counter.commit failed");
		}
		
		
	}
	
	/**
	  * @Title: commitFail 
	  * @Description: 埋点拉取失败统计
	  */
	public static void commitFail(String monitorPoint,String errorCode,String errorMsg){
		try {
			// Failures are bucketed by errorCode, so counts for one monitor point are split per
			// code.
			AppMonitor.Counter.commit(MONITOR_MODULE, monitorPoint, errorCode,1.0);
		}catch(Throwable e){
			TBSdkLog.w(TAG, "[commitFail]AppMonitor.Counter.commit failed");
		}
	}
	
	
	
	/**
	  * @Title: log
	  * @Description: 提交一个用户行为事件（页面、事件号、参数）
	  */
	public static void log(String page, int eventId, String arg1, String arg2, String arg3, String... args) {
		// A null varargs array, from a caller passing (String[]) null, counts as zero extras.
		// Example: log(page, id, "a", "b", "c", "x", "y") sends ["a","b","c","x","y"].
		int extra = args == null ? 0 : args.length;
		Object[] all = new Object[3 + extra];
		all[0] = arg1;
		all[1] = arg2;
		all[2] = arg3;
		if (extra > 0) {
			System.arraycopy(args, 0, all, 3, extra);
		}
		TBS.Ext.commitEvent(page, eventId, all);
	}
}
