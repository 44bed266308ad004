/*
 * Builds the JSON acknowledgement with "operation" and "ackId" from two values that must be set
 * through the setters first; unpackData ignores its input and returns 0.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeAckPacker implements JsonPacker{
	private String ack2operation;
	private String ackId;
	public String getAck2operation() {
		return ack2operation;
	}
	public void setAck2operation(String operation) {
		this.ack2operation = operation;
	}
	public String getAckId() {
		return ackId;
	}
	public void setAckId(String ackId) {
		this.ackId = ackId;
	}
	
	@Override
	public String packData() {
		JSONObject obj = new JSONObject();
		String s = null;
		try {
			// In org.json, putting a null value drops the key, so an operation or ackId that was
			// never set is left out of the output.
			obj.put("operation", ack2operation);
			obj.put("ackId", ackId);
			s = obj.toString();
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		return s;
	}

	@Override
	public int unpackData(String reqData) {
		return 0;
	}

}
