/*
 * Handles JavaScript bridge calls from a hosted web page. "onResult" turns a JSON payload into the
 * hosting activity's result and closes it, then reports success. "close" only finishes the
 * activity. Any other action gets a parameter error. Both closing paths act only when the plugin's
 * context is an Activity.
 */
package com.taobao.android.address.core.wvplugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * AndAddress业务交互插件
 * 
 */
public class AddressBridge extends WVApiPlugin {
	/**
	 * 插件名称
	 * 
	 */
	public static final String PLUGIN_NAME = "AddressBridge";
	/**
	 * 地址编辑完成回传
	 * 
	 */
	private final static String ACTION_EDIT_RESULT = "onResult";
	private final static String ACTION_CLOSE = "close";
	
	@Override
	public boolean execute(String action, String params, WVCallBackContext callbackContext) {
		// Stays false for an unknown action, and for "close" when the context is not an Activity;
		// this is the value handed back to the bridge.
		boolean result = false;
		if (ACTION_EDIT_RESULT.equals(action)) {
			getEditAddressInfo(params, callbackContext);
			result = true;
		}else if(ACTION_CLOSE.equals(action))
		{
			if (mContext != null && mContext instanceof Activity) {
				((Activity) mContext).finish();
				result = true;
			}
		} else {
			// 参数非法
			returnErr(callbackContext);
		}
		return result;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	private void processEditOrAddResult(String paramStr, WVCallBackContext callBackContext) {
		if (mContext == null || !(mContext instanceof Activity)) {
			return;
		}

		Activity context = (Activity) mContext;
		try {
			// With an empty payload no result is set, yet the finally block still finishes the
			// activity.
			if (!TextUtils.isEmpty(paramStr)) {
				Intent result = new Intent();
				JSONObject paramObj = new JSONObject(paramStr);
				// Example: {"deliveryId":123} stores the string "123" under the extra deliveryId.
				// A missing key or malformed JSON throws into the catch, which cancels instead.
				result.putExtra("deliveryId", "" + paramObj.getInt("deliveryId"));
				context.setResult(Activity.RESULT_OK, result);
			}
		} catch (Exception e) {
			context.setResult(Activity.RESULT_CANCELED);
		} finally {
			context.finish();
		}

	}

	/**
	 * 返回参数非法
	 */
	private void returnErr(WVCallBackContext callbackContext) {

		WVResult result = new WVResult();
		
		result.setResult("HY_PARAM_ERR");
		
		
		callbackContext.error(result);

	}

	/**
	 * 返回成功
	 */
	private void returnSuccess(WVCallBackContext callbackContext) {

		WVResult result = new WVResult();

		callbackContext.success(result);

	}

	public void getEditAddressInfo(String paramStr, WVCallBackContext callBackContext) {

		// Success is reported even when parsing failed or the context was not an Activity.
		processEditOrAddResult(paramStr, callBackContext);
		
		returnSuccess(callBackContext);

	}



}
