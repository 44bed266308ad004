/*
 * Builds a request that puts qpwd into params only, and stat both as a string in params and as a
 * number in jsonObject.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import org.json.JSONException;

public class CloudChgQStatRequest extends CloudBaseRequest {
	@Override
	public void addQpwd(String qpwd) {
		params.put("qpwd", qpwd);
	}
	
	public void addStat(int stat) {
		params.put("stat", String.valueOf(stat));
		try {
			jsonObject.put("stat", stat);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
