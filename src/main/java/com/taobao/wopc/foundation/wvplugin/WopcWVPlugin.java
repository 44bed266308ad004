/*
 * Exposes native helpers to WindVane JS calls under the name WopcApiPlugin: execute matches the
 * action string and hands params and the callback to a handler. Some handlers answer at once
 * (device model, environment, low-end check, login state), isSupport answers after a network
 * request, and the rest delegate to singleton plugins along with this plugin's context. execute
 * returns true for every action, including unknown ones, which get an error reply instead.
 */
package com.taobao.wopc.foundation.wvplugin;

import android.content.Intent;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.api.Login;
import com.taobao.tao.util.NetWorkUtils;
import com.taobao.wopc.foundation.request.PhoneSupportClient;
import com.taobao.wopccore.network.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Wopc WV plugin，主要提供wopc js端与native端沟通的能力
 *
 */
public class WopcWVPlugin extends WVApiPlugin {
	/**
	 * WV API name
	 */
	public static final String WV_API_NAME = "WopcApiPlugin";
	/**
	 * Cached lazily by getCalendar; it is the shared WopcCalendarPlugin singleton, so all plugin
	 * instances use the same sessions and dialog.
	 */
	private WopcCalendarPlugin mWopcCalendarPlugin = null;

	@Override
	public boolean execute(final String action, final String params, final WVCallBackContext callbackContext) {
		if ("getEnvironment".equals(action)) {
			getEnvironment(callbackContext, params);
		} else if ("isLowendPhone".equals(action)) {
			isLowendPhone(callbackContext, params);
		}else if ("getCalendar".equals(action)) {
			getCalendar(callbackContext, params);
		} else if ("phoneType".equals(action)) {
			getPhoneType(callbackContext, params);
		}else if("isSupport".equals(action)){
			isSupport(callbackContext,params);
		}else if("getFavorites".equals(action)){
			WopcFavoritePlugin.getInstance().execute(mContext, params, callbackContext);
		}else if("social".equals(action)){
			WopcSocialPlugin.getInstance().execute(mContext,params,callbackContext);
		}else if ("shareClipBroad".equals(action)){
			WopcClipBoardPlugin.getInstance().execute(mContext, params, callbackContext);
		}else if("isLogin".equals(action)){
			getLoginState(callbackContext,params);
		}
		 else {
			// Unknown actions still return true below, so the failure reaches JS only through this
			// error callback.
			callbackContext.error("找不到api");
		}
		return true;
	}

	/**
	 * 获取手机型号
	 */
	private void getPhoneType(final WVCallBackContext cb, String params) {
		String phonetype = Build.MODEL;
		Map<String, String> res = new HashMap<String, String>();
		res.put("phonetype", phonetype);
		cb.success(JSON.toJSONString(res));
	}

	public void getEnvironment(final WVCallBackContext cb, String params) {
		WVResult model = new WVResult();
		model.setSuccess();
		cb.success(model.toJsonString());
	}
	/**
	 * The answer is carried by which callback fires: success for a low-end device, error
	 * otherwise, both with an empty JSON object.
	 */
	public void isLowendPhone(final WVCallBackContext cb, String paramas){
		if(NetWorkUtils.isLowendPhone()){
			cb.success("{}");
			return;
		}else{
			cb.error("{}");
		}
	}


	/**
	 * 小日历预约发起和取消
	 */
	public void getCalendar(final WVCallBackContext cb, String params) {

		if (mWopcCalendarPlugin == null) {
			mWopcCalendarPlugin = WopcCalendarPlugin.getInstance();
		}
		// init2 runs on every call, before requestReminder, so the adapter gets this plugin's
		// context each time.
		mWopcCalendarPlugin.init2(mContext);
		mWopcCalendarPlugin.requestReminder(mContext, params, cb);
	}

	/**
	 * Replies only after PhoneSupportClient's asynchronous request finishes; the shared JSON
	 * result is filled in inside the callback.
	 */
	private void isSupport(final WVCallBackContext callbackContext,String params) {
		final JSONObject result = new JSONObject();
		PhoneSupportClient.RequestParams requestParams = new PhoneSupportClient.RequestParams(params);
		PhoneSupportClient client = new PhoneSupportClient(requestParams, new RequestCallback() {

			@Override
			public void onSuccess(Object data) {
				Boolean b = (Boolean) data;
				handleResult(b);
			}
			public void handleResult(Boolean b){

				// A null answer is reported as false, giving {"result":false}.
				result.put("result", b == null ? false : b.booleanValue());

				callbackContext.success(result.toJSONString());
			}

			// A network failure also reports result false, but through the error callback.
			@Override
			public void onFailure(MtopResponse mtopResponse) {
				result.put("result", false);
				callbackContext.error(result.toJSONString());
				return;
			}
		});
		client.executeAysnc();
	}
	public void getLoginState(final WVCallBackContext cb, String params) {
		WVResult model = new WVResult();
		// isLogin is sent as the string "true" or "false", not as a JSON boolean.
		model.addData("isLogin", String.valueOf(Login.checkSessionValid()));
		model.setSuccess();
		cb.success(model.toJsonString());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
