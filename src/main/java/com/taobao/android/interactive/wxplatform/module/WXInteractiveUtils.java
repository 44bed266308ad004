/*
 * Exposes small helper calls to Weex pages: opening a URL through Nav, reading the display cutout
 * height, switching and querying continuous play through ScrollListeners, and reporting a hardware
 * name. Failures while opening a URL or reading the cutout are caught. The helpers that return a
 * value answer through a callback map under the key "result".
 */
package com.taobao.android.interactive.wxplatform.module;

import android.app.Activity;
import android.os.Build;

import com.taobao.android.interactive.shortvideo.ScrollListeners;
import com.taobao.android.nav.Nav;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

import tb.DisplayHelper;
import tb.ModuleInitializer;

public class WXInteractiveUtils extends WXModule {

	private static final String TAG = "WXInteractiveUtils";

	static {
		ModuleInitializer.init(1292075096);
	}

	/**
	 * 
	 * @param url
	 *            跳转的url
	 * 
	 */
	@WXModuleAnno
	public void openUrl(String url) {
		try {
			// Any Throwable from navigation is caught and dropped, so a bad URL or a missing
			// context gives the page no error.
			Nav.from(mWXSDKInstance.O()).toUri(url);
		} catch (Throwable t) {
			t.toString();
		}
	}

	/**
	 * 
	 * @return 挖孔手机刘海的高度，出错时为0
	 * 
	 */
	@JSMethod(uiThread = false)
	public int getDisplayCutoutHeight() {
		try {
		    // The cast requires the instance's context to be an Activity; a failed cast or a
		    // failed lookup falls into the catch and yields 0.
		    return DisplayHelper.getCutoutHeight((Activity)mWXSDKInstance.O());
		} catch (Throwable t) {
			t.toString();
			return 0;
		}
	}

	/**
	 * 
	 * @param continuous
	 *            开启或者关闭连续播放
	 * 
	 */
	@JSMethod
	public void setContinuousPlayStatus(boolean continuous) {
	    ScrollListeners.setContinuousPlayStatus(continuous,"");
	}

	/**
	 * 
	 * @param callback
	 *            获取当前是否开启连续播放
	 * 
	 */
	@JSMethod
	public void getContinuousPlayStatus(JSCallback callback,String targetContinuousStatus) {
		if (callback != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("result", ScrollListeners.getContinuousPlayStatus(targetContinuousStatus));
			callback.invoke(map);
		}
	}
	
	/**
	 * 
	 * @param callback
	 *            String获取当前硬件(CPU)型号信息
	 * 
	 */
	@JSMethod
    public void getCPUName(JSCallback callback) {
        if (callback != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            // When Build.HARDWARE is exactly "qcom", Build.BOARD is reported instead; any other
            // hardware value is reported as it is.
            map.put("result", "qcom".equals(Build.HARDWARE) ? Build.BOARD : Build.HARDWARE);
            callback.invoke(map);
        }
    }

}
