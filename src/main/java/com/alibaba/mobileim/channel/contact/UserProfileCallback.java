/*
 * Parses a JSON user-profile reply and forwards the result to the wrapped callback. onSuccess
 * requires one String argument and reads the status from "code", then from "retCode". On 0 or 200
 * it passes the text of "data", or the whole reply if "data" is absent. Wrong arguments, other
 * statuses and parse failures are routed to onError, which forwards only when a callback is set.
 */
package com.alibaba.mobileim.channel.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料接口的应答：code 为 0/200 时把 data 的 JSON 文本交给调用方
 */
public class UserProfileCallback implements IWxCallback {
	private static final String TAG = "UserProfileCallback";
	private IWxCallback mCallback;

	public UserProfileCallback(IWxCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onSuccess(Object... result) {
		if (result == null || result.length != 1 || !(result[0] instanceof String)) {
			onError(11, "");
			return;
		}
		String text = (String) result[0];
		WxLog.d(TAG, text);
		try {
			JSONObject json = new JSONObject(text);
			int code = json.optInt("code", json.optInt("retCode", 0));
			if (code != 0 && code != 200) {
				onError(code, json.optString("msg"));
				return;
			}
			// json.get cannot fail here because has("data") was checked first; a JSON null value
			// is passed on as the text "null".
			Object data = json.has("data") ? json.get("data") : json;
			if (mCallback != null) {
				mCallback.onSuccess(data.toString());
			}
		} catch (JSONException e) {
			WxLog.e(TAG, e.getMessage(), e);
			onError(11, e.toString());
		}
	}

	@Override
	public void onError(int code, String info) {
		if (mCallback != null) {
			mCallback.onError(code, info);
		}
	}

	@Override
	public void onProgress(int progress) {
		if (mCallback != null) {
			mCallback.onProgress(progress);
		}
	}
}
