/*
 * Prepares app-wide configuration on creation, in this order. First it fills the Environment
 * singleton from the package version, a saved or default channel id, the app tag and an app key.
 * Next it sets the locale from the user's saved language or the device default, and initialises
 * the security guard component. Last it starts the remote config container for the
 * "android_htao_global" group, with a receiver that forwards that group's update broadcasts to
 * ConfigUtil. onDestroy unregisters that receiver.
 */
package com.taobao.htao.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.config.EnvironmentMode;
import com.alibaba.taffy.core.config.PreferenceEditor;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.i18n.LocaleUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.service.context.TBaseService;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.constant.ConfigConstant;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.common.utils.SecurityGuardUtil;
import com.taobao.htao.android.service.util.ServiceUtil;
import com.taobao.wswitch.business.ConfigContainer;

import java.util.Locale;

public class ConfigService extends TBaseService {

	/**
	 * Joined between the channel id and the version name to form the channel name.
	 */
	public static final String HTAO_ANDROID = "@htao_android_";
	private static final String TAG = "ConfigService";
	private TApplication application = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Forces the develop flag off on every create; WindvaneService reads this flag to decide
		// whether to open WindVane logging.
		ConfigConstant.DEVELOP = false;
		application = TAF.application();
		
		//初始化环境变量
		initEnvironment();
		
		//初始化语言环境
		initLocale();
		
		//初始化云端加密
		initSecurityManager();
		
		//初始化Config
		initConfig();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        if(mConfigChangeReceiver!=null){
    		TAF.application().unregisterReceiver(mConfigChangeReceiver);
    		mConfigChangeReceiver = null;
    	}
        application = null;
    }
	
	/**
	 * 初始化环境变量
	 */
	private void initEnvironment() {
		// These defaults stay if the package info can't be read, giving an empty version name and
		// a version code of 0.
		String versionName = "";
		int versionCode = 0;
        PackageInfo pInfo = this.getPackageInfo();
        if (pInfo != null) {
        	versionName = pInfo.versionName;
        	versionCode = pInfo.versionCode;
        }
        Bundle extra = new Bundle();
        EnvironmentMode environmentMode = ServiceUtil.getEnvironmentMode();
        extra.putString("ENV_MODE", environmentMode.name());
        PreferenceEditor pref = new PreferenceEditor(application, "htao_multi_process_data_pref_settings", Context.MODE_MULTI_PROCESS);
        // A custom channel id saved in the multi-process preference file takes priority. An empty
        // or missing value falls back to "212200".
        String channelId = pref.getString("com.taobao.htao.ttid.custom", "");
        TLog.i(TAG, "initEnvironment " + channelId);
        if (StringUtil.isEmpty(channelId)) {
        	channelId = "212200";
        }
        extra.putString("CHANNEL_ID", channelId); 
        String channelName = channelId + ConfigService.HTAO_ANDROID + versionName;
        extra.putString("CHANNEL_NAME", channelName);
        extra.putInt("VERSION_CODE", versionCode);
        extra.putString("VERSION_NAME", versionName);
        extra.putString("APP_TAG", application.getResources().getString(R.string.config_app_tag));
        extra.putString("APP_KEY", SecurityGuardUtil.generateAppKey(application, environmentMode));
        // Hands the collected values to the Environment singleton. The other services later read
        // the mode, channel name, app key and version back through Environment.getInstance().
        Environment.getInstance(extra);
	}
	
	
	/**
	 * 初始化语言环境
	 */
    private void initLocale()  {
    	UserConfig userConfig = new UserConfig(application);
    	Locale locale = null;
		String local = userConfig.getLanguage();
		// A saved language is parsed back into a Locale. Otherwise the device default is used and
		// saved, so later creates take the parsed branch.
		if (StringUtil.isNotEmpty(local)) {
			locale = LocaleUtil.parseLocale(local);
		} else {
			locale = Locale.getDefault();
			userConfig.saveLanguage(locale.toString());
		}
		
		application.setLocale(locale);
    }
	
	/**
	 * 初始化云端加密
	 */
	private void initSecurityManager() {
		IInitializeComponent ISecurityGuardInitializeComp = SecurityGuardManager.getInitializer();
		// A SecException is logged and swallowed, so creation carries on even if the security
		// component failed to initialise.
		try {
			ISecurityGuardInitializeComp.initialize(application.getApplicationContext());
		} catch (SecException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	   * 初始化Config
	   */ 
	private void initConfig()   
	{ 		
		// Only this one config group is initialised and listened to.
		String[] groups = new String[1];  
		groups[0] = "android_htao_global";

		ConfigContainer.getInstance().initialize(application, groups);
	
		//注册监听配置更新的广播  
		String action = ConfigContainer.getInstance().getIntentActionName("android_htao_global");
		TLog.i(TAG, "config action name " + action);
		IntentFilter localIntentFilter = new IntentFilter();  
		localIntentFilter.addAction(action);
		// Stored in the field so that onDestroy can unregister it.
		mConfigChangeReceiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context,
					Intent intent) {
				TLog.i(TAG, "onReceive  mConfigChangeReceiver");
		    	ConfigUtil.getInstance().onConfigUpdate();

			}
		};
		// From API 33 the receiver is registered as not exported. Older versions instead require
		// the package's DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			TAF.application().registerReceiver(mConfigChangeReceiver,
					localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			TAF.application().registerReceiver(mConfigChangeReceiver,
					localIntentFilter, TAF.application().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}

	} 
	
	/**
	 * Returns null if the package manager throws; the error is logged and not rethrown.
	 */
	public PackageInfo getPackageInfo() {
	    PackageInfo pInfo = null;
	    try {
	    	pInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
	    } catch (Exception e) {
	    	Log.e(TAG, "init package info error.", e);
	    }
	    return pInfo;
	}
	
	/**
	 * Null until initConfig runs, and again after onDestroy.
	 */
	private BroadcastReceiver mConfigChangeReceiver = null;

}
