/*
 * Keeps the xcmd version ("av|cv") in memory, persists each half to the ConfigCenterStore and
 * rebuilds the string from storage. saveXcmdVersion writes av under a key prefix without the app
 * version and cv under one that includes it, so a stored cv is read back only by the same app
 * version while av survives upgrades. queryXcmdVersion reads both halves with the same prefixes.
 */
package com.taobao.wswitch.xcmd.listener;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.StringUtils;

import mtopsdk.common.util.ConfigStoreManager;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * @description :XCMD辅助工具类<br> 
 * 
 *         Xcmd相关内容持久化工具类<br>
 */
public final class XcmdUtils {
	private final static String TAG = "wswitch.XcmdUtils";

	/**
	 * Singletons captured once at class initialisation and shared by every static method.
	 */
	private static ConfigContainer instance = ConfigContainer.getInstance();
	
	private static ConfigStoreManager configStoreManager = ConfigStoreManager.getInstance();
	
	private static SDKConfig sdkConfig = SDKConfig.getInstance();

	private XcmdUtils(){}
	

	/**
	 * @Title: saveXcmdVersion 
	 * @Description: 更新并持久化xcmd版本（格式 av|cv）
	 */
	public static void saveXcmdVersion(String xcmdVersion) {
		// 在不发生变化或者传入的参数为空的时候直接返回
		if (StringUtils.isBlank(xcmdVersion) || xcmdVersion.equals(instance.getXcmdVersion())) {
	 		// Comparing with the in-memory value skips repeated pushes of the same version,
	 		// including the store writes.
	 		return;
		}
		
		if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)){
		    TBSdkLog.i(TAG, "[saveXcmdVersion] saveXcmdVersion called. xcmdVersion="+xcmdVersion);
		}
		
	    //更新instance中xcmdVersion的值
		instance.setXcmdVersion(xcmdVersion);
		//update mtopsdk中的xcmdVersion的值
		MtopSetting.setXcmdVersion(xcmdVersion);
		//存储为配置文件
		String[] xcmdItems=xcmdVersion.split("\\|");
		if(xcmdItems!=null && xcmdItems.length>=2){
			String appkey = instance.getmAppKey();
		    String appVersion = instance.mAppVersion;
		    
		    if(!StringUtils.isBlank(xcmdItems[0])){
		    	String avPrefix =  getStoreItemKeyPrefix(appkey,  null);
		    	configStoreManager.saveConfigItem(sdkConfig.getGlobalContext(),"ConfigCenterStore",avPrefix,
					   "X_CMD_V_AV", xcmdItems[0]);
		    }
		    
		    if(!StringUtils.isBlank(xcmdItems[1])){
		    	String cvPrefix = getStoreItemKeyPrefix(appkey, appVersion);
		    	configStoreManager.saveConfigItem(sdkConfig.getGlobalContext(),"ConfigCenterStore",cvPrefix,
					   "X_CMD_V_CV", xcmdItems[1]);
		    }
		    
		}
	}

	/**
	 *@Title: queryXcmdVersion 
	 *@Description: 读取持久化的xcmd版本，缺失部分以0代替
	 */
	public static String queryXcmdVersion() {
		String appkey = instance.getmAppKey();
		String appVersion = instance.mAppVersion;
		// A null app version leaves it out of the prefix, matching the key used for av when
		// saving.
		String avPrefix = getStoreItemKeyPrefix(appkey, null);
		String av = configStoreManager.getConfigItem(sdkConfig.getGlobalContext(), "ConfigCenterStore",
				avPrefix, "X_CMD_V_AV");
		String cvPrefix = getStoreItemKeyPrefix(appkey, appVersion);
		String cv = configStoreManager.getConfigItem(sdkConfig.getGlobalContext(), "ConfigCenterStore",
				cvPrefix, "X_CMD_V_CV");
		// Missing halves become "0": stored av "12" with no cv gives "12|0", and an empty store
		// gives "0|0".
		String xcmdVersion = appendXcmdVersion(av, cv);
		if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
			TBSdkLog.i(TAG, "[queryXcmdVersion] queryXcmdVersion called. xcmdVersion=" + xcmdVersion);
		}
		return xcmdVersion;
	}
	
	/**
	 * 存储项key对应的前缀信息{appkey_appversion_envMode}
	 * @param appKey appKey<br>
	 * @param appVersion 版本信息<br>
	 * @return 存储项key前缀
	 */
	private static String getStoreItemKeyPrefix(String appKey, String appVersion) {
		StringBuilder builder = new StringBuilder(20);
		// Example: appKey "k" and appVersion "2.1" give "k_2.1_" followed by the env-mode string;
		// a blank appVersion gives "k_" followed by it.
		builder.append(appKey).append("_");
		if (!StringUtils.isBlank(appVersion)) {
			builder.append(appVersion).append("_");
		}
		builder.append(EntityHelper.getEnvModeStr());
		return builder.toString();
	}
	
	private static String appendXcmdVersion(String av,String cv){
		StringBuilder builder=new StringBuilder();
		if(!StringUtils.isBlank(av)){
			builder.append(av);
		}else{
			builder.append("0");
		}
		
		builder.append("|");
		if(!StringUtils.isBlank(cv)){
		    builder.append(cv);
		}else{
			builder.append("0");
		}
    	
    	return builder.toString();
	}
	
	

}
