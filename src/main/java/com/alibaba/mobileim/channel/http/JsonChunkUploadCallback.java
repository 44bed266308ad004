/*
 * Turns the JSON reply of a file upload into a MessageItem for the wrapped callback. It first
 * checks a security flag. Then "biztype" chooses between a single-chat result, which holds a URL
 * and a preview, and a multi-chat result, which holds a server address, a session and file
 * details. Error codes from the transport pass through, except that 403 becomes 206 with the
 * localized filter message.
 */
package com.alibaba.mobileim.channel.http;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonChunkUploadCallback implements IWxCallback{

	private static final String TAG = "JsonChunkUploadCallback";
	private String fileHash;
	private IWxCallback callback;
	public static final String WX_M = "WX_M";
	public static final String WX_S = "WX_S";
	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}
	public JsonChunkUploadCallback(IWxCallback callback){
		this.callback = callback;
	}
	@Override
	public void onSuccess(Object... arg0) {
		if(arg0 != null && arg0.length > 0){
			String data = (String)arg0[0];
			WxLog.d(TAG, data);
			try {
				JSONObject jsonObj = new JSONObject(data);
				// A nonzero securityCode is reported as 206, using "securityTips" if present and
				// the localized filter text otherwise. With a null callback this block does not
				// return and parsing continues.
				if(jsonObj.has("securityCode") && jsonObj.getInt("securityCode") != 0){
						String tips = SysUtil.getApplication().getString(R.string.wxsdk_filter_message);
						if(jsonObj.has("securityTips"))
							tips = jsonObj.getString("securityTips");
						if(callback != null){
							WxLog.d(TAG, tips);
							callback.onError(206, tips);
							return;
						}
				}
				MessageItem item;
				// Only the WX_S value selects single-chat parsing; any other value, WX_M included,
				// is parsed as multi-chat. A missing "biztype" or "data" throws and is reported as
				// 255 with the exception message.
				if(WX_S.equals(jsonObj.getString("biztype")))
					item = getSingleChattingMessage(jsonObj.getJSONObject("data"));
				else
					item = getMulitChattingMessage(jsonObj.getJSONObject("data"));
				// If the data object lacked a required field, item is null and this is reported
				// as 255.
				if(item != null)
					callback.onSuccess(item);
				else
					callback.onError(255, "");
				return;
			} catch (JSONException e) {
				WxLog.e(TAG, e.getMessage(), e);
				if(callback != null)
					callback.onError(255, e.getMessage());
				return;
			}
		}
		// Reached for null or empty arguments, which are reported as error 0.
		callback.onError(0, "");

	}

	/**
	 * Needs "type" and "url", and returns null if either is missing. The thumbnail is optional and
	 * is logged only when type is 1. Both URLs pass through WXUtil.checkHttpUrl.
	 */
	private MessageItem getSingleChattingMessage(JSONObject data) {
		MessageItem messageItem = null;
		try {
			int type = data.getInt("type");
			String url = WXUtil.checkHttpUrl(data.getString("url"));
			String image_thumbnail = "";
			try{
				image_thumbnail = data.getString("thumbnail");
			}
			catch (JSONException e) {
				if(type == 1)
					WxLog.w(TAG, "getSingleChattingMessage", e);
			}
			image_thumbnail = WXUtil.checkHttpUrl(image_thumbnail);
			messageItem = new MessageItem();
			messageItem.setContent(url);
			messageItem.setPreviewUrl(image_thumbnail);
		} catch (JSONException e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		return messageItem;
	}
	/**
	 * Needs "ftsip", "ftsport" and "ssession", and returns null without them. The item exists
	 * before the optional fields are read, so a bad "filesize" still returns a partly filled item.
	 */
	private MessageItem getMulitChattingMessage(JSONObject data){
		MessageItem messageItem = null;
		try {
			String ftsip = data.getString("ftsip");
			int ftsport = data.getInt("ftsport");
			String ssession = data.getString("ssession");
			messageItem = new MessageItem();
			messageItem.setFtsip(ftsip);
			messageItem.setFtsport(ftsport);
			messageItem.setSsession(ssession);
			if(data.has("filename")){
				String filename = data.optString("filename");
				// The extension is cut at the last dot, so "abc.tar.gz" gives the hash "abc.tar".
				// A name without a dot is kept whole.
				int pos = filename.lastIndexOf(".");
				if(pos != -1)
					filename = filename.substring(0, pos);
				messageItem.setFileHash(filename);
			}
			if(data.has("filesize")){
				int filesize = data.getInt("filesize");
				messageItem.setFileSize(filesize);
			}
		} catch (JSONException e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		return messageItem;
	}
	@Override
	public void onError(int arg0, String arg1) {
		if(arg0 == 403){
			 arg1 = SysUtil.getApplication().getString(R.string.wxsdk_filter_message);
			 WxLog.d(TAG, arg1);
			 arg0 = 206;
		}
		callback.onError(arg0, arg1);
	}

	@Override
	public void onProgress(int arg0) {
		callback.onProgress(arg0);
	}

}
