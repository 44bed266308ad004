/*
 * Packs the tid of a tribe and one user id, passed through getEncodeUserId and sent under
 * transportee, into a JSON request. unpackData ignores the reply and returns 0.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpelTribeMemberPacker extends TribePackerBase {

	private long tid;
	private String userId;

	@Override
	public String packData() {
		JSONObject object = new JSONObject();
		JSONObject json = null;
		try {
			object.put("tid", tid);
			object.put("transportee", getEncodeUserId(userId));
			json = object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json == null ? null : json.toString();
	}

	@Override
	public int unpackData(String reqData) {
		return 0;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public String getUsers() {
		return userId;
	}

	/**
	 * Stores a single id, the value packed under transportee.
	 */
	public void setUsers(String userId) {
		this.userId = userId;
	}

}
