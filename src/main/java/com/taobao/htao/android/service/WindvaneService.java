/*
 * Initialises the WindVane hybrid web container on creation. It fills WVAppParams with the device
 * IMEI and IMSI plus the channel name, app key, app tag and version from Environment, and
 * initialises the SDK. It then sets up the JS bridge, the built-in APIs, a "WVTBUserTrack" plugin
 * backed by WVUserTrack, and the monitor. WindVane logging is opened only when
 * ConfigConstant.DEVELOP is set.
 */
package com.taobao.htao.android.service;

import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.util.PhoneInfo;

import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.service.context.TBaseService;
import com.taobao.htao.android.common.constant.ConfigConstant;
import com.taobao.htao.android.common.monitor.WVUserTrack;

public class WindvaneService extends TBaseService {
	
	private static final String TAG = "WindvaneService";

	private TApplication application = null;

	@Override
	public void onCreate() {
		super.onCreate();
		application = TApplication.instance();
		initWindvane();
	}
	
	
	/**
	 * windvane初始化
	 */
	private void initWindvane() {
		// 配置WindVane参数
    	WVAppParams params = new WVAppParams();
    	params.imei = PhoneInfo.getImei(application.getApplicationContext());
    	params.imsi = PhoneInfo.getImsi(application.getApplicationContext());
    	params.ttid = Environment.getInstance().getChannelName();
    	params.appKey = Environment.getInstance().getAppKey();
    	params.appTag = Environment.getInstance().getAppTag();
    	params.appVersion = Environment.getInstance().getVersionName();
    	// A failure in WindVaneSDK.init is only logged; the bridge, API, plugin and monitor setup
    	// below still runs.
    	try {
    		WindVaneSDK.init(application.getApplicationContext(), params); 
		} catch (Exception e) {
			TLog.e(TAG, "WindVaneSDK init error:"+ e);
		}
    	
    	WVJsBridge.getInstance().init();
		
    	WVAPI.setup();
    	
    	// JS calls to the plugin name "WVTBUserTrack" are routed to WVUserTrack.
    	WVPluginManager.registerPlugin("WVTBUserTrack", WVUserTrack.class, true);
    	
    	WVMonitor.init();

    	// ConfigService sets this flag to false in its onCreate, so logging stays off unless
    	// something sets it afterwards.
    	if (ConfigConstant.DEVELOP) {
    		WindVaneSDK.openLog(true);
    	}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
