/*
 * Turns a JSON group-upload reply into a MessageItem with the file server's host, port and
 * session. The item also carries the hash given through setFileHash. onSuccess accepts one String
 * argument and treats a "code" of 0, 200 or none as success. Missing or mistyped fields surface as
 * error 255 through onError, which forwards to the wrapped callback, as onProgress does.
 */
package com.alibaba.mobileim.channel.helper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群图片上传的应答：data 中为文件服务器地址、端口和会话，交给调用方一个 MessageItem，文件 hash 为上传前设置的值
 */
public class UploadTribeImageJsonInterpret implements IWxCallback {
	private static final String TAG = "UploadTribeImageJsonInterpret";
	private IWxCallback mCallback;
	/**
	 * This is copied into the item unchanged, so setFileHash has to run before the reply arrives;
	 * if it never runs, the item's hash is null.
	 */
	private String mFileHash;

	public UploadTribeImageJsonInterpret(IWxCallback callback) {
		mCallback = callback;
	}

	public void setFileHash(String fileHash) {
		mFileHash = fileHash;
	}

	@Override
	public void onSuccess(Object... result) {
		if (result == null || result.length != 1 || !(result[0] instanceof String)) {
			onError(11, "");
			return;
		}
		try {
			JSONObject json = new JSONObject((String) result[0]);
			int code = json.optInt("code", 0);
			if (code != 0 && code != 200) {
				onError(code, json.optString("msg"));
				return;
			}
			// Unlike the one-to-one upload, "data" is required here, and its absence throws and
			// becomes error 255.
			JSONObject data = json.getJSONObject("data");
			MessageItem item = new MessageItem();
			// ftsip, ftsport and ssession are all required; if any one is missing or has the wrong
			// type, the reply aborts with error 255 and no item is delivered.
			item.setFtsip(data.getString("ftsip"));
			item.setFtsport(data.getInt("ftsport"));
			item.setSsession(data.getString("ssession"));
			item.setFileHash(mFileHash);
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
