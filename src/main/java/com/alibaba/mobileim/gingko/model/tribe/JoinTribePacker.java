/*
 * Packs a join request holding the tribe id, the verification text and the check mode as JSON.
 * unpackData ignores the reply and returns 0.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinTribePacker extends TribePackerBase {

	private long tid;

	/**
	 * Defaults to "", so vinfo is sent even when it was never set; setVinfo(null) makes org.json
	 * drop the key instead.
	 */
	private String vinfo = "";

	private int checkMode;
	
	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public String getVinfo() {
		return vinfo;
	}

	public void setVinfo(String vinfo) {
		this.vinfo = vinfo;
	}

	public int getCheckMode() {
		return checkMode;
	}

	public void setCheckMode(int checkMode) {
		this.checkMode = checkMode;
	}

	@Override
	public String packData() {
		JSONObject json = new JSONObject();
		JSONObject jsonObject = null;
		try {
			json.put("tid", tid);
			json.put("vinfo", vinfo);
			json.put("checkMode", checkMode);
			jsonObject = json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null only when a put threw.
		return jsonObject == null ? null : jsonObject.toString();
	}

	@Override
	public int unpackData(String reqData) {
		return 0;
	}

}
