/*
 * Static entry point for push settings that passes most calls to TcmsOperWrapper. It keeps two
 * flags, xpushEnable and relyOnXPush, cached in static fields and saved in the XPushConfigs
 * preferences. Setters save the preference and update the cache. isXPushEnable rereads the
 * preference on every call, while isRelyOnXPush reads it only until the cache is filled. On MIUI,
 * needSound and needVibrate also set relyOnXPush.
 */
package com.alibaba.mobileim.xplugin.tcms;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.PushListener;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.MIUICheckUtil;
import com.alibaba.wxlib.util.SysUtil;

public class PushManager {
	private static final String TAG = "PushManager";
	private static final String XPUSH_CONFIG = "XPushConfigs";
	/**
	 * -1 means not loaded yet; 1 and 0 stand for true and false.
	 */
	private static byte relyOnXPush = -1;
	/**
	 * Used as the fallback while no value has been saved, so isXPushEnable reports true by
	 * default.
	 */
	private static boolean xpushEnable = true;
	
	public static void addPushListener(PushListener listener) {
		TcmsOperWrapper.addPushListener(listener);
	}

	/**
	 * 开启或关闭XPush的通道，并保存状态
	 *
	 * @param enable true开启，false关闭
	 */
	public static void enableXPush(boolean enable) {
		// The field is set before the asynchronous apply, so reads in this process see the new
		// value at once.
		xpushEnable = enable;
		
		IMPrefsTools.getPreferences(SysUtil.sApp, XPUSH_CONFIG).edit()
				.putBoolean("enableXPush", xpushEnable).apply();
		
		if(!enable) {
			TcmsOperWrapper.getInstance().disablePush();
		} else {
			TcmsOperWrapper.getInstance().enablePush();
		}
	}

	/**
	 * 关闭或开启华为Push通道
	 *
	 * @param enable true开启，false关闭
	 */
	public static void enableHWPush(boolean enable) {
		WxLog.d(TAG, "enableHWPush:" + enable);
		TcmsOperWrapper.getInstance().enableHWPush(enable);
	}
	
	/**
	 * 关闭或开启小米Push通道
	 *
	 * @param enable true开启，false关闭
	 */
	public static void enableXMPush(boolean enable) {
		WxLog.d(TAG, "enableXMPush:" + enable);
		TcmsOperWrapper.getInstance().enableXMPush(enable);
	}

	/**
	 * 是否开启xpush
	 * 描述：默认值为开启 isXPushEnable=true;
	 *
	 * @return true 开启，false 关闭
	 */
	public static boolean isXPushEnable() {

		// Logs the cached value from before the reread below.
		WxLog.d(TAG, "isXPushEnable:" + xpushEnable);
		xpushEnable = IMPrefsTools.getPreferences(SysUtil.sApp, XPUSH_CONFIG)
				.getBoolean("enableXPush", xpushEnable);
		return xpushEnable;

	}
	
	/**
	 * 设置是否使用XPush处理推送开关，并保存状态
	 *
	 * @param state true或false
	 */
	public static void setRelyOnXPush(boolean state) {
		IMPrefsTools.getPreferences(SysUtil.sApp, XPUSH_CONFIG).edit()
				.putBoolean("relyOnXPush", state).apply();
		// Saving happens first, and the cache is then set to the matching 1 or 0.
		relyOnXPush = state ? (byte) 1 : (byte) 0;
	}

	public static boolean isRelyOnXPush() {
		boolean ret = false;
		WxLog.d(TAG, "isRelyOnXPush:" + relyOnXPush);
		// Once the cache is filled, preference changes made elsewhere are not picked up.
		if (relyOnXPush != -1) {
			ret = relyOnXPush == 1 ? true : false;
		} else {
			boolean state = IMPrefsTools.getPreferences(SysUtil.sApp, XPUSH_CONFIG)
					.getBoolean("relyOnXPush", relyOnXPush == 1);
			relyOnXPush = (byte) (state ? 1 : 0);
			ret = relyOnXPush == 1;
		}
		return ret;
	}

	/**
	 * 初始化通知栏配置
	 */
	public static void initNotificationConfigs(int NotificationIcon, int Icon, int ClsName){
		TcmsOperWrapper.initNotificationConfigs(NotificationIcon, Icon, ClsName);
	}
	
	/**
	 * 初始化通知栏配置，ClsName为null时按空串处理
	 */
	public static void initNotificationConfigs(int NotificationIcon, int Icon, String ClsName){
		if(ClsName == null){
			ClsName = "";
		}
		TcmsOperWrapper.initNotificationConfigs(NotificationIcon, Icon, ClsName);
	}
	
	
	public static void needSound(boolean hasSound) {
		if(MIUICheckUtil.isMIUI()) {//如果支持miui，则设置miui的推送使用xpush
			// The last call wins: on MIUI, needSound(false) followed by needVibrate(true) leaves
			// relyOnXPush true.
			setRelyOnXPush(hasSound);
		}
		TcmsOperWrapper.needSound(hasSound);
	}

	/**
	 * 设置是否需要震动
	 */
	public static void needVibrate(boolean hasVibrate) {
		if(MIUICheckUtil.isMIUI()){//如果支持miui，则设置miui的推送使用xpush
			setRelyOnXPush(hasVibrate);
		}
		TcmsOperWrapper.needVibrate(hasVibrate);
	}
	/**
	 * 设置消息推送免打扰时间
	 * 描述：用于为当前用户设置一个时间段，表示在这个时间段里对当前用户手机的推送不响铃不震动
	 * @param startHour 开始时间小时段【0-23】
	 * @param startMinute 开始时间分钟【0-59】
	 * @param endHour 结束时间小时段【0-23】
	 * @param endMinute 结束时间分钟【0-59】
	 */
	public static void setNotDisturbTime(int startHour,int startMinute,int endHour,int endMinute){
		TcmsOperWrapper.setNotDisturbTime(startHour, startMinute, endHour, endMinute);
	}
}
