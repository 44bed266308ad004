/*
 * Sets a receiver id under toid and a msgs array in the inherited jsonObject only. params is left
 * untouched, and a JSONException is just printed.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import org.json.JSONArray;
import org.json.JSONException;

public class CloudSyncMsgReadFlagRequest extends CloudBaseRequest {
	
	public void addMsgReceiverid(String toId) {
		try {
			jsonObject.put("toid", toId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addMsgs(JSONArray msgs) {
		try {
			jsonObject.put("msgs", msgs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
