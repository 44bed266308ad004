/*
 * Builds the request body for a tribe given by tid, as a JSON object that holds only that tid.
 * unpackData ignores the reply and returns 0.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseTribePacker extends TribePackerBase {

	private long tid;
	
	@Override
	public String packData() {
		JSONObject jsonObject = new JSONObject();
		JSONObject json = null;
		try {
			jsonObject.put("tid", tid);
			json = jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null only if the put threw; otherwise the serialized object, e.g. tid 42 gives
		// {"tid":42}.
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
