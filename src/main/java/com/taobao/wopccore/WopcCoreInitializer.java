/*
 * Wires the core into the host's network and container layers through three static entry points
 * that share no state. init installs a custom auth processor on the INNER Mtop instance and adds
 * the access-token-expired code to the global auth error set. initWindvaneAuth registers a JS
 * bridge preprocessor and five WindVane plugins. initWeexAuth registers a validate processor, two
 * Weex modules and two components.
 */
package com.taobao.wopccore;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVJsbridgeService;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.tao.remotebusiness.auth.RemoteAuth;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXException;
import com.taobao.wopccore.auth.WopcMtopAuthProcessor;
import com.taobao.wopccore.monitor.WopcWVMonitorPlugin;
import com.taobao.wopccore.utils.LogUtils;
import com.taobao.wopccore.wopcsdk.h5.JaeJsPreprocessor;
import com.taobao.wopccore.wopcsdk.h5.WopcWVGateway;
import com.taobao.wopccore.wopcsdk.h5.plugin.OldWopcMtopPlugin;
import com.taobao.wopccore.wopcsdk.h5.plugin.WopcMtopPlugin;
import com.taobao.wopccore.wopcsdk.h5.plugin.WopcNavPlugin;
import com.taobao.wopccore.wopcsdk.weex.WopcWXGateway;
import com.taobao.wopccore.wopcsdk.weex.plugin.InvalidateComponent;
import com.taobao.wopccore.wopcsdk.weex.plugin.WOPCWXIsvDiv;
import com.taobao.wopccore.wopcsdk.weex.plugin.WopcMtopModule;
import com.taobao.wopccore.wopcsdk.weex.plugin.WopcWXModule;

import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;

public class WopcCoreInitializer {
	/**
	 * Only this entry point takes the Application, which it passes to Mtop.instance to obtain the
	 * INNER instance.
	 */
	public static void init(Application app) {
		RemoteAuth.setAuthImpl(Mtop.instance("INNER", app), new WopcMtopAuthProcessor());
		SwitchConfig.authErrorCodeSet.add("FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR");
	}

	public static void initWindvaneAuth() {
		WVJsbridgeService.registerJsbridgePreprocessor(new JaeJsPreprocessor());
		// Plugins are registered under the names pages call them by; "wopc" is reused as the Weex
		// module name in initWeexAuth.
		WVPluginManager.registerPlugin("wopc", WopcWVGateway.class, true);
		WVPluginManager.registerPlugin("WopcMtopPlugin", WopcMtopPlugin.class, true);
		WVPluginManager.registerPlugin("WopcNavPlugin", WopcNavPlugin.class, true);
		WVPluginManager.registerPlugin("OldWopcMtopPlugin", OldWopcMtopPlugin.class, true);
		WVPluginManager.registerPlugin("wopcMonitor", WopcWVMonitorPlugin.class, true);
	}

	public static void initWeexAuth() {
		// A WXException from any registration is logged and the remaining registrations in the
		// block are skipped, so a failure on the wopc module leaves the rest unregistered.
		try {
			WXSDKManager.getInstance().registerValidateProcessor(new WopcWXGateway());
			WXSDKEngine.registerModule("wopc", WopcWXModule.class);
			WXSDKEngine.registerModule("WopcMtopPlugin", WopcMtopModule.class);
			WXSDKEngine.registerComponent("isv-div", WOPCWXIsvDiv.class);
			WXSDKEngine.registerComponent("InvalidateComponent", InvalidateComponent.class);
		} catch (WXException e) {
			LogUtils.e("[WopcSdkGateway]", "register wopc module", e);
		}
	}
}
