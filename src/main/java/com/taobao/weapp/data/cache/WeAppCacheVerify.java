/*
 * Records a non-empty verify string with the time it was created, so callers can check whether
 * that record is older than a given number of seconds.
 */
package com.taobao.weapp.data.cache;

import android.text.TextUtils;

import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.WeAppLogUtils;

import java.io.Serializable;

public class WeAppCacheVerify implements Serializable{

	private static final long serialVersionUID = -8861117029637952319L;
	public String verify;
	public long timestamp;
	
	/**
	 * Returns null for a null or empty verify string, so callers treat a missing verify as having
	 * no record.
	 */
	public static WeAppCacheVerify instance(String verify) {
		WeAppCacheVerify weAppCacheVerify = null;
		if (!TextUtils.isEmpty(verify)) {
			weAppCacheVerify = new WeAppCacheVerify();
			weAppCacheVerify.verify = verify;
			weAppCacheVerify.timestamp = System.currentTimeMillis();
		}
		return weAppCacheVerify;
	}
	
	public boolean isExpired(long expriedSeconds){
		boolean isExpired = true ;
		if(expriedSeconds >0){
			long nowTime = System.currentTimeMillis() ;
			if(ConfigUtils.isApkDebugable()){
				WeAppLogUtils.print("WeAppPageCache nowTime:" + nowTime + ",timestam:" + timestamp + ",expriedSecondes:" + expriedSeconds + ",isExpired:" + (nowTime < timestamp || (nowTime-timestamp)/1000 >  expriedSeconds));
			}
			// Ages are whole seconds, rounded down: with expriedSeconds 60, an age of 60999 ms
			// counts as 60 s and is fresh, while 61500 ms is 61 s and is expired. A clock earlier
			// than the timestamp, or a limit of zero or less, always counts as expired.
			if(nowTime < timestamp || (nowTime-timestamp)/1000 >  expriedSeconds ){
				isExpired = true ;
			}else{
				isExpired = false ;
			}
		}
		return isExpired ;
	}
	
}
