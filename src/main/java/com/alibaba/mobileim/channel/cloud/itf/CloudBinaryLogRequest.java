/*
 * Builds a binary-log request by writing each value twice: as a string into the inherited params
 * and as a typed value into the inherited jsonObject. A JSONException on the JSON side is only
 * printed, and params has already been updated by then.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import org.json.JSONException;

public class CloudBinaryLogRequest extends CloudBaseRequest {
	private String uid;
	private String actor;
	
	@Override
	public void addPwd(String pwd) {
		params.put("pwd", pwd);
		try {
			jsonObject.put("pwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addUid(String uid) {
		this.uid = uid;
		params.put("uid", uid);
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void addActor(String actor) {
		this.actor = actor;
		params.put("actor", actor);
		try {
			jsonObject.put("actor", actor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Times and count go into params as decimal strings, so 1500 becomes "1500", and into
	 * jsonObject as numbers.
	 */
	public void addBtime(long btime) {
		params.put("btime", String.valueOf(btime));
		try {
			jsonObject.put("btime", btime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addEtime(long etime) {
		params.put("etime", String.valueOf(etime));
		try {
			jsonObject.put("etime", etime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addCount(int count) {
		params.put("count", String.valueOf(count));
		try {
			jsonObject.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The params key is nextkey but the JSON key is next_key; removeNextKey deletes the value
	 * under both names.
	 */
	public void addNextkey(String nextkey) {
		params.put("nextkey", nextkey);
		try {
			jsonObject.put("next_key", nextkey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void removeNextKey() {
		params.remove("nextkey");
		jsonObject.remove("next_key");
	}
	
	/**
	 * Only params receives the order; jsonObject is left unchanged.
	 */
	@Deprecated
	public void addOrder(String order) {
		params.put("order", order);
	}
}
