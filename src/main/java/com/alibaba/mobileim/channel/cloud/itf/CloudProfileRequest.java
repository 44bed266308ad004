/*
 * Holds user ids either as one string in params or as a JSONArray in jsonObject; each overload
 * fills only its own side.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import org.json.JSONArray;
import org.json.JSONException;

public class CloudProfileRequest extends CloudBaseRequest {
	public void addUids(String uids) {
		params.put("uids", uids);
	}
	
	public void addUids(JSONArray uids) {
		try {
			jsonObject.put("uids", uids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
