/*
 * Reads the integer "code" from a tribe accept reply and returns it; malformed JSON or a missing
 * code gives -1, and packData returns null.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeAcceptPacker implements JsonPacker{

	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String reqData) {
		try {
			JSONObject obj = new JSONObject(reqData);
			return obj.getInt("code");
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		return -1;
	}

}
