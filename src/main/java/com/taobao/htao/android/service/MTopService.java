/*
 * Creates the mtop network SDK instance for the channel name and aligns its global environment
 * with the app's mode: TEST for DAILY, PREPARE for PRE, and ONLINE otherwise. It then registers
 * the WindVane mtop plugin.
 */
package com.taobao.htao.android.service;

import android.util.Log;

import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.config.EnvironmentMode;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.service.context.TBaseService;
import com.taobao.mtop.wvplugin.MtopWVPlugin;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.MtopSDK;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class MTopService extends TBaseService {
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		MtopSetting.setAppKeyIndex(0, 2);
    	Mtop instance = Mtop.instance(TAF.application(), Environment.getInstance().getChannelName());
    	EnvModeEnum currentEnv = SDKConfig.getInstance().getGlobalEnvMode();
		// ONLINE stays in place for every mode other than DAILY and PRE.
		EnvModeEnum env = EnvModeEnum.ONLINE;
		EnvironmentMode environmentMode = Environment.getInstance().getEnvironmentMode();
		switch (environmentMode) {
			case DAILY:
				env = EnvModeEnum.TEST;
				break;
			case PRE:
				env = EnvModeEnum.PREPARE;
				break;
			default:
				break;
		}
		// The environment is switched and the log turned on only when the SDK's current mode
		// differs. For example, a DAILY build starting in ONLINE is switched to TEST, while a
		// matching mode leaves both untouched.
		if (currentEnv != env) {
			instance.switchEnvMode(env);
			MtopSDK.setLogSwitch(true);
		}

		MtopWVPlugin.register();

		Log.d("MTOP SERVICE", "mtop initialize completed, env=" + env.name());
	}
}
