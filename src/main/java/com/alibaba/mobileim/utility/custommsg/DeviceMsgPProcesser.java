/*
 * isQianniuDeviceMsg checks for subType 66 and for a device object that can be found, and treats
 * any JSON error as false. unpackDeviceMessage reads type and content from that object but does
 * not check subType itself, so the check comes first.
 */
package com.alibaba.mobileim.utility.custommsg;

import android.text.TextUtils;

import com.alibaba.mobileim.conversation.YWMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析设备消息：自定义消息（subType 66）的内容 {"customize": {"device": {"type":.., "content":..}}}
 */
public class DeviceMsgPProcesser {

	public static final String KEY_CUSTOMIZE = "customize";
	public static final String KEY_DEVICE = "device";

	public static boolean isQianniuDeviceMsg(YWMessage message) {
		if (message == null || message.getSubType() != 66 || TextUtils.isEmpty(message.getContent())) {
			return false;
		}
		try {
			return getDevice(message.getContent()) != null;
		} catch (JSONException e) {
			return false;
		}
	}

	public static DeviceMsg unpackDeviceMessage(YWMessage message) throws JSONException {
		JSONObject device = getDevice(message.getContent());
		if (device == null) {
			throw new JSONException("no " + KEY_DEVICE + " in message " + message.getMsgId());
		}
		DeviceMsg deviceMsg = new DeviceMsg();
		// A missing or non-integer type throws JSONException, while a missing content becomes the
		// empty string.
		deviceMsg.setType(device.getInt("type"));
		deviceMsg.setContent(device.optString("content"));
		return deviceMsg;
	}

	/** customize 可能是对象，也可能是对象的 JSON 文本 */
	private static JSONObject getDevice(String content) throws JSONException {
		JSONObject root = new JSONObject(content);
		Object customize = root.opt(KEY_CUSTOMIZE);
		JSONObject customizeObj = null;
		if (customize instanceof JSONObject) {
			customizeObj = (JSONObject) customize;
		} else if (customize instanceof String) {
			// The text form is parsed a second time, e.g. "customize":"{\"device\":{...}}"; any
			// other type, or no customize key at all, yields null.
			customizeObj = new JSONObject((String) customize);
		}
		return customizeObj == null ? null : customizeObj.optJSONObject(KEY_DEVICE);
	}
}
