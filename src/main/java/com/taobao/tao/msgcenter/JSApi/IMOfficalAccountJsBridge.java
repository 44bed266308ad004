/*
 * Lets a web page change the subscribe and push settings of an account message type through the
 * message service. execute stores the callback and hands the params to updateOfficialAccount.
 * updateOfficialAccount validates the params, calls the service, and answers success or error
 * through a listener once the service calls back.
 */
package com.taobao.tao.msgcenter.JSApi;

import android.os.IBinder;
import android.os.RemoteException;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.service.Services;
import com.taobao.tao.msgcenter.aidl.IMessageBoxService;
import com.taobao.tao.msgcenter.aidl.MessageBoxCommomListener;

/**
 * 修改IM 订阅、推送状态
 * 
 */
public class IMOfficalAccountJsBridge extends WVApiPlugin {
	static String TAG = IMOfficalAccountJsBridge.class.getSimpleName();
	private WVCallBackContext wvCallBackContext;

	@Override
	public boolean execute(String action, String params,
			WVCallBackContext callback) {
		wvCallBackContext = callback;
		if ("updateOfficalAccount".equals(action)) {
			updateOfficialAccount(params);
			return true;
		}
		return false;
	}

	private void updateOfficialAccount(String params) {
		JSONObject jsonObject;
		try {
			jsonObject = JSONObject.parseObject(params);
			// Requires messageTypeId plus at least one of isSubscribe and isPush. A null or
			// unparsable body throws inside this block and is reported as a parse error.
			if (TextUtils.isEmpty(jsonObject.getString("messageTypeId"))
					|| (TextUtils.isEmpty(jsonObject.getString("isSubscribe")) && TextUtils
							.isEmpty(jsonObject.getString("isPush")))) {
				wvCallBackContext.error("params empty error");
				return;
			}
		} catch (Exception e) {
			wvCallBackContext.error("params parse error");
			return;
		}

		try {
			IMessageBoxService messageBoxService = Services.get(mContext,
					IMessageBoxService.class);
			if (messageBoxService == null) {
				wvCallBackContext
						.error("updateOfficialAccount bind aidl service error");
				return;
			}
			// A flag left out defaults to true. For example, {"messageTypeId":"a","isPush":false}
			// keeps the subscription on and turns push off.
			messageBoxService.updateOfficialAccount(
					jsonObject.getString("messageTypeId"), // messageTyeId
					jsonObject.getBoolean("isSubscribe") == null ? true
							: jsonObject.getBoolean("isSubscribe"),
					jsonObject.getBoolean("isPush") == null ? true : jsonObject
							.getBoolean("isPush"),
					new MessageBoxCommomListener() {

						@Override
						public void onSuccess(String result, long resultCode,
								String message) throws RemoteException {
							wvCallBackContext.success();
						}

						@Override
						public void OnError(String errorCode, String errorMessage,
								String extra) throws RemoteException {
							wvCallBackContext.error(errorMessage);
						}

						@Override
						public IBinder asBinder() {
							return null;
						}
					});
		} catch (RemoteException e) {
			wvCallBackContext
					.error("updateOfficialAccount aidl call error");
		}
	}

}
