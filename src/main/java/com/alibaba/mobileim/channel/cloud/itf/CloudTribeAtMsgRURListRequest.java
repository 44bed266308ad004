/*
 * Builds a tribe at-message list request and also keeps tribeId, uid and uuid in fields for the
 * getters. The add methods update the field, params and jsonObject together, while the setters
 * change only the field.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONException;

public class CloudTribeAtMsgRURListRequest extends CloudBaseRequest {
	
	public void addTribeId(long tribeid){
		this.tribeId = tribeid;
		params.put("tribeid", String.valueOf(tribeid));
		try {
			jsonObject.put("tribeid", String.valueOf(tribeid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * uId must be non-null. jsonObject gets Base64Util.fetchEcodeLongUserId of the lowercased id,
	 * while the field and params keep it as given.
	 */
	public void addUid(String uId){
		this.uid = uId;
		params.put("uid", uId);
		try {
			jsonObject.put("uid", Base64Util.fetchEcodeLongUserId(uId.toLowerCase()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addUUid(String uId){
		this.uuid = uId;
		params.put("uuid", uId);
		try {
			jsonObject.put("uuid", uId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public long getTribeId() {
		return tribeId;
	}
	public void setTribeId(long tribeId) {
		this.tribeId = tribeId;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	private long tribeId;
	private String uid;
	private String uuid;
}
