/*
 * Turns a JSON one-to-one upload reply into a MessageItem for the wrapped callback. onSuccess
 * needs one String argument and treats a "code" of 0 or 200, or no code at all, as success. It
 * then reads the fields from "data" or from the top level and hands on the item. Failures go to
 * onError, which, like onProgress, only forwards.
 */
package com.alibaba.mobileim.channel.helper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊图片/文件上传的应答：{code, url, thumbnail}，成功时交给调用方一个带地址的 MessageItem
 */
public class UploadImageJsonInterpret implements IWxCallback {
	private static final String TAG = "UploadImageJsonInterpret";
	private IWxCallback mCallback;

	public UploadImageJsonInterpret(IWxCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onSuccess(Object... result) {
		if (result == null || result.length != 1 || !(result[0] instanceof String)) {
			onError(11, "");
			return;
		}
		try {
			JSONObject json = new JSONObject((String) result[0]);
			// Only "code" is read here, with no "retCode" fallback, and a missing code defaults to
			// 0.
			int code = json.optInt("code", 0);
			if (code != 0 && code != 200) {
				onError(code, json.optString("msg"));
				return;
			}
			// If "data" exists but is not an object, getJSONObject throws and the caller gets
			// error 255.
			JSONObject data = json.has("data") ? json.getJSONObject("data") : json;
			MessageItem item = new MessageItem();
			// getString makes "url" mandatory, so a reply without it produces error 255 and no
			// item; "thumbnail" uses optString and may be absent.
			item.setContent(WXUtil.checkHttpUrl(data.getString("url")));
			item.setPreviewUrl(WXUtil.checkHttpUrl(data.optString("thumbnail")));
			// The size is set only when "filesize" is present; otherwise the item keeps its
			// default.
			if (data.has("filesize")) {
				item.setFileSize(data.getInt("filesize"));
			}
			if (mCallback != null) {
				mCallback.onSuccess(item);
			}
		} catch (JSONException e) {
			WxLog.e(TAG, e.getMessage(), e);
			onError(255, e.getMessage());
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
