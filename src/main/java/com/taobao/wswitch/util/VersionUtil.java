/*
 * Decides whether cached data is stale by comparing elapsed time with a limit; each check is true
 * only when the difference is strictly greater, so reaching the limit exactly still counts as
 * fresh.
 */
package com.taobao.wswitch.util;

import com.taobao.wswitch.constant.ConfigConstant;
import com.taobao.wswitch.model.ValidConfig;

/**
 * @description : 版本查询工具类<br> 
 * 用于时间版本判定相关数据查询<br> 
 * 
 */
public class VersionUtil {
	
	/**
	  * @Title: isCurVersionMiss 
	  * @Description:通用时间差判断代码
	  */
	public static boolean isCurVersionMiss(ValidConfig obj) {
		// A null, zero or negative sync period falls back to the default local cache time;
		// lastUpdateTime is subtracted from System.currentTimeMillis, so it must be in
		// milliseconds.
		return isCurVersionMiss(obj.getLastUpdateTime(), System.currentTimeMillis(),
				(obj.getSyncPeriod()!=null && obj.getSyncPeriod()>0)?obj.getSyncPeriod():ConfigConstant.LOCAL_CONFIG_CACHE_TIME);
	}
	
	/**
	  * @Title: isCurVersionMiss 
	  * @Description: 通用时间差判断代码
	  */
	public static boolean isCurVersionMiss(long srcVersion, long curVersion, long cacheTime) {
		// Example: src 1000, cur 5000, cacheTime 3000 gives 4000 > 3000, a miss; a src later than
		// cur gives a negative interval, which is no miss for any non-negative limit.
		long interval = curVersion - srcVersion;
		
		if (interval > cacheTime) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	  * @Title: isLocaCacheMissT 
	  * @Description:缓存过期判定 ,判定本地缓存是否过期
	  */
	public static boolean isLocaCacheMissT(long srcVersion, long curVersion) {
		long interval = curVersion - srcVersion;
		if (interval > ConfigConstant.LOCAL_CONFIG_CACHE_TIME) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	  * @Title: isLocalTokenMissT 
	  * @Description: 缓存过期判定,判定本地token是否过期
	  */
	public static boolean isLocalTokenMissT(long srcVersion, long curVersion,long localtokenKeepTime) {
		long interval = curVersion - srcVersion;
		if (interval > localtokenKeepTime) {
			return true;
		} else {
			return false;
		}
	}

	

}
