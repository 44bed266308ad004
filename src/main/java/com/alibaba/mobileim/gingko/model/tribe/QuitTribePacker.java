/*
 * Packs a request that carries only the tribe id as tid. unpackData ignores the reply and returns
 * 0.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import org.json.JSONException;
import org.json.JSONObject;

public class QuitTribePacker extends TribePackerBase {

	private long tid;
	
	@Override
	public String packData() {
		JSONObject object = new JSONObject();
		JSONObject json = null;
		try {
			object.put("tid", tid);
			json = object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns null only if the put threw; e.g. tid 7 gives {"tid":7}.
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

}
