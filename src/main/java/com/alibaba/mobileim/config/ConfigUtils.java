/*
 * Reads per-user string values from ConfigManager, looked up by section and key, and turns them
 * into feature switches, a long interval, or settings for thread-pool monitoring. Most switches
 * test for the value "1", ignoring case. Some are on by default and only an explicit "0" turns
 * them off. setMonitorSwitch returns nothing; it writes static fields of ThreadPoolMonitorSwitch.
 * The class keeps no state of its own, so each call reads the config again.
 */
package com.alibaba.mobileim.config;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.thread.threadpool.monitor.ThreadPoolMonitorSwitch;

public class ConfigUtils {	
	
	/**
	 * 会话内是否支持自动转换成支持大屏显示
	 */
	public static boolean enableSpecialUrl2Drawer(String userId){
		// Below API 17 (JELLY_BEAN_MR1) the drawer stays off whatever the config value is.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return false;
		return "1".equalsIgnoreCase(ConfigManager.getConfig(userId, "im_common", "enable_drawer"));
	}
	
	/**
	 * 是否禁用淘宝动态卡片消息
	 */
	public static boolean disableTaoBaoDynamicCardMessage(String userId){
		// Only a config value of "1" turns this on; null, "0" or any other value returns false.
		if("1".equalsIgnoreCase(ConfigManager.getConfig(userId, "tb_common", "disable_dynamic_card"))){
			return true;
		}
		if(IMChannel.DEBUG )
			return false;
		return false;
	}
	/**
	 * 是否支持动态卡片消息，调试模式下始终支持
	 */
	public static boolean enableDynamicCardMessage(String userId){
		if("1".equalsIgnoreCase(ConfigManager.getConfig(userId, "im_common", "enable_dynamic_card"))){
			return true;
		}
		if(IMChannel.DEBUG )
			return true;
		return false;
	}
	
	/**
	 * 是否禁止接收H5动态卡片消息
	 */
	public static boolean disableDynamicH5CardMessage(String userId){	
		return "1".equalsIgnoreCase(ConfigManager.getConfig(userId, "im_android", "disable_dynamic_h5_card"));
	}
	
	/**
	 * 是否禁止编辑淘宝最新图片
	 */
	public static boolean disableTaoBaoEditPhoto(String userId){
		return "1".equalsIgnoreCase(ConfigManager.getConfig(userId, "tb_common", "disable_taobao_edit_photo"));
	}
	
	/**
	 * 是否在千牛中限制视频大小
	 */
	public static boolean enableVideoSizeLimitInQianiu(String userId){
		return "1".equalsIgnoreCase(ConfigManager.getConfig(userId, "qn_common", "enable_video_size_limit"));
	}
	
	/**
	 * On by default: null, "" or any value other than "0" returns true.
	 */
	public static boolean enableChatMenu(String userId){
		String cloudValue = ConfigManager.getConfig(userId, "im_common", "enable_chatmenu");
		if("1".equalsIgnoreCase(cloudValue)) return true;
		if("0".equalsIgnoreCase(cloudValue)) return false;
		return true;
	}
	
	/**
	 * 文件消息打开前，进行病毒扫描
	 */
	public static boolean enableFileDownLoadSafetyCheck(String userId){
		// Same default-on rule as the chat menu; only an explicit "0" disables the check.
		String cloudValue = ConfigManager.getConfig(userId, "im_common", "enable_filedownload_safety_check");
		if("1".equalsIgnoreCase(cloudValue)) return true;
		if("0".equalsIgnoreCase(cloudValue)) return false;
		return true;
	}
	/**
	 * android-files消息备份方案1开关
	 */
	public static boolean enableFileMsgBackupPlan1(String userId){
		// Off by default: only "1" enables it, and null, "0" or any other value returns false.
		String cloudValue = ConfigManager.getConfig(userId, "im_common", "enable_android_filemsg_backup_plan_1");
		if("1".equalsIgnoreCase(cloudValue)) return true;
		if("0".equalsIgnoreCase(cloudValue)) return false;
		return false;
	}
	/**
	 * android-files消息备份方案2开关
	 */
	public static boolean enableFileMsgBackupPlan2(String userId){
		String cloudValue = ConfigManager.getConfig(userId, "im_common", "enable_android_filemsg_backup_plan_2");
		if("1".equalsIgnoreCase(cloudValue)) return true;
		if("0".equalsIgnoreCase(cloudValue)) return false;
		return false;
	}

	/**
	 * 是否禁止表情漫游
	 */
	public static boolean disableExpressionRoam(String userId){
		// Off by default, like the backup plans; only "1" returns true.
		String cloudValue = ConfigManager.getConfig(userId, "im_common", "disable_expression_roam");
		if("1".equalsIgnoreCase(cloudValue)){
			return true;
		}
		if("0".equalsIgnoreCase(cloudValue)){
			return false;
		}
		return false;
	}

	/**
	 * 表情漫游的时间间隔
	 */
	public static long getExpressionRoamMinSkip(String userId){
		String cloudValue = ConfigManager.getConfig(userId, "im_common", "expression_roam_min_skip");
		// isDigitsOnly rejects signs and decimal points, so "-5" or "1.5" falls back. The try
		// still catches digit strings too long for a long, such as twenty digits, which make
		// Long.valueOf throw NumberFormatException.
		if(!TextUtils.isEmpty(cloudValue) && TextUtils.isDigitsOnly(cloudValue)){
			try {
				return Long.valueOf(cloudValue);
			}catch (Throwable throwable){
				// do nothing
			}
		}
		// Fallback of 60 * 1000 = 60000, returned for a missing, non-digit or overflowing value.
		return 60 * 1000;
	}

	public static void setMonitorSwitch(String userId) {
		// Only app ids 1, 2, 3 and 8 may enable monitoring. Any other app switches it off and
		// returns before userNick is set.
		if(1 != IMChannel.getAppId() && 2 != IMChannel.getAppId() && 3 != IMChannel.getAppId() && 8 != IMChannel.getAppId()){
			WxLog.e("monitorSwitch","setMonitorSwitch  return");
			ThreadPoolMonitorSwitch.sMonitorSwitch = false;
			return;
		}
		String cloudValue = ConfigManager.getConfig(userId, "im_android", "thread_pool_monitor_switch");
		WxLog.e("monitorSwitch","setMonitorSwitch  userId  " + userId + "  value " + cloudValue);
		// A missing or empty value turns monitoring on. A parsed integer turns it on when it is 0
		// or more, so "-1" is off and "0" is on. A non-integer such as "abc" throws and turns it
		// off.
		if(TextUtils.isEmpty(cloudValue)) {
			ThreadPoolMonitorSwitch.sMonitorSwitch = true;
		}else{
			try {
				ThreadPoolMonitorSwitch.sMonitorSwitch = Integer.parseInt(cloudValue) < 0 ? false : true ;
			} catch (Exception e) {
				ThreadPoolMonitorSwitch.sMonitorSwitch = false ;
				e.printStackTrace();
			}
		}
		// Set only on the permitted-app path, after the switch has been decided.
		ThreadPoolMonitorSwitch.userNick = AccountUtils.getShortUserID(userId);
	}

	public static boolean enableTbTribeActiveCard(String userId) {
		// Unlike the other switches, this uses the two-argument getConfig overload and a
		// case-sensitive equals.
		return "1".equals(ConfigManager.getConfig(userId, "enable_tb_tribe_active_card"));
	}

}
