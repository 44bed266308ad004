/*
 * Supplies the host's global context to the core service interface: the application from Globals,
 * the app key read through the security helper, the top activity tracked by ApmManager, and a
 * fixed host group name.
 */
package com.taobao.wopc.protocol;

import android.app.Activity;
import android.app.Application;

import com.taobao.application.common.ApmManager;
import com.taobao.tao.Globals;
import com.taobao.tao.util.GetAppKeyFromSecurity;
import com.taobao.wopccore.service.IGlobalService;

public class TBGlobalProtocol implements IGlobalService {

	@Override
	public Application getApplication() {
		return Globals.getApplication();
	}

	@Override
	public String getAppKey() {
		return GetAppKeyFromSecurity.getAppKey(0);
	}

	@Override
	public Activity getCurrentActivity() {
		return ApmManager.getTopActivity();
	}

	@Override
	/**
	 * 获取当前宿主的标识，淘宝 AliApp；
	 */
	public String getAppGroup() {
		return "AliApp";
	}
}
