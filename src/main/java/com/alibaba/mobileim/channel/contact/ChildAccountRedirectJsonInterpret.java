/*
 * Reads the answer to a child-account redirect and reports which sub-account actually serves the
 * chat. The id is taken from "cid", else "data", or from the raw text when the body is not JSON.
 * It is converted from a tb id to a hupan id before reaching the caller. An empty id becomes error
 * 1, and a malformed result shape becomes error 11.
 */
package com.alibaba.mobileim.channel.contact;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子账号分流的应答：取出实际接待的子账号 id（cid），转为 hupan id 交给调用方；没有分流时报 1
 */
public class ChildAccountRedirectJsonInterpret implements IWxCallback {
	private static final String TAG = "ChildAccountRedirectJsonInterpret";
	private IWxCallback mCallback;

	public ChildAccountRedirectJsonInterpret(IWxCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onSuccess(Object... result) {
		// Anything other than exactly one String is error 11.
		if (result == null || result.length != 1 || !(result[0] instanceof String)) {
			onError(11, "");
			return;
		}
		String text = ((String) result[0]).trim();
		String cid = null;
		try {
			JSONObject json = new JSONObject(text);
			// For example, {"data":"abc"} gives "abc". When both fields are absent, the empty
			// string is used.
			cid = json.optString("cid", json.optString("data"));
		} catch (JSONException e) {
			// A body that is not JSON is taken, trimmed, as the id itself.
			cid = text;
		}
		// No id means no redirect, and that is reported as error 1.
		if (TextUtils.isEmpty(cid)) {
			WxLog.d(TAG, "no redirect: " + text);
			onError(1, "");
			return;
		}
		if (mCallback != null) {
			mCallback.onSuccess(AccountUtils.tbIdToHupanId(cid));
		}
	}

	@Override
	public void onError(int code, String info) {
		if (mCallback != null) {
			mCallback.onError(code, info);
		}
	}

	/**
	 * Progress is dropped and not forwarded.
	 */
	@Override
	public void onProgress(int progress) {
	}
}
