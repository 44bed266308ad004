/*
 * Sets up user tracking and performance monitoring on creation. UTAnalytics gets request signing
 * with the app key, automatic page tracking turned off, and the application context. AppMonitor is
 * initialised, three measure tables are registered, and then it is given auth info, the channel
 * name and logging off. onDestroy shuts down both AppMonitor and TBS.
 */
package com.taobao.htao.android.service;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.service.context.TBaseService;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

public class UTService extends TBaseService {
	
	private static final String TAG = "UTService";

	@Override
	public void onCreate() {
		super.onCreate();
		
		String appkey = Environment.getInstance().getAppKey();
		
		// The same app key is passed again to AppMonitor.setRequestAuthInfo below.
		UTAnalytics.getInstance().setRequestAuthentication(new UTSecuritySDKRequestAuthentication(appkey));  //设置开启UT签名机制
		UTAnalytics.getInstance().turnOffAutoPageTrack();
		UTAnalytics.getInstance().setContext(TAF.application());

		UTAnalytics.getInstance().setAppApplicationInstance(TApplication.instance());
		
		AppMonitor.init(TApplication.instance());
		
		// The "Page"/"performance" table records the load phases prepare, network, render, cache
		// and all_cost, split by a single "key" dimension.
		MeasureSet measureSet = MeasureSet.create();
		measureSet.addMeasure("prepare");
		measureSet.addMeasure("network");
		measureSet.addMeasure("render");
		measureSet.addMeasure("cache");
		measureSet.addMeasure("all_cost");
		
		DimensionSet dimensionSet = DimensionSet.create();
		dimensionSet.addDimension("key");
		
		AppMonitor.register("Page", "performance", measureSet, dimensionSet);
		
		// Launch phase durations for the "App"/"launch" table.
		MeasureSet measureSet_appStart = MeasureSet.create();
		measureSet_appStart.addMeasure("prepare");
		measureSet_appStart.addMeasure("load_framework");
		measureSet_appStart.addMeasure("load_library");
		measureSet_appStart.addMeasure("load_cache");
		measureSet_appStart.addMeasure("all_cost");
		
		// Runtime CPU and memory measures for the "App"/"system" table.
		MeasureSet measureSet_appRuntime = MeasureSet.create();
		measureSet_appRuntime.addMeasure("cpu_rate");
		measureSet_appRuntime.addMeasure("memory_rate");
		measureSet_appRuntime.addMeasure("memory_size");
		
		// Both App tables get empty dimension sets, so their values are not split by any
		// dimension.
		DimensionSet dimensionSet_appStart = DimensionSet.create();
		
		DimensionSet dimensionSet_appRuntime = DimensionSet.create();

		AppMonitor.register("App", "launch", measureSet_appStart, dimensionSet_appStart); //注册表名 App
		AppMonitor.register("App", "system", measureSet_appRuntime, dimensionSet_appRuntime); //注册表名 App
		AppMonitor.setRequestAuthInfo(true, appkey, null);
		
		// Tags monitor data with the same channel name that Environment holds for the other
		// services.
		AppMonitor.setChannel(Environment.getInstance().getChannelName());
		AppMonitor.enableLog(false);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppMonitor.destroy();
		TBS.uninit();
	}
	
}
