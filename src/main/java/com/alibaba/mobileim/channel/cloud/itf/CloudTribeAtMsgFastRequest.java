/*
 * Builds a tribe at-message request whose constructor sets out to mobile in jsonObject. Most
 * setters write a string copy to params and a value to jsonObject, while pwd goes to params alone.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONException;

public class CloudTribeAtMsgFastRequest extends CloudBaseRequest{
	public CloudTribeAtMsgFastRequest() {
		try {
			jsonObject.put("out", "mobile");
		} catch (Exception e) {
		}
	}
	
	@Override
	public void addPwd(String pwd) {
		params.put("pwd", pwd);
	}

	public void addTime(long time){
		params.put("time", String.valueOf(time));
		try {
			jsonObject.put("time", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addCount(int count){
		params.put("count", String.valueOf(count));
		try {
			jsonObject.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addRangeFlag(int rangeFlag){
		params.put("rangeflag", String.valueOf(rangeFlag));
		try {
			jsonObject.put("rangeflag", rangeFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The tribe id is stored as a string on both sides, so 42 becomes "42" in the JSON rather than
	 * a number.
	 */
	public void addTribeId(long tribeId){
		params.put("tribeid", String.valueOf(tribeId));
		try {
			jsonObject.put("tribeid", String.valueOf(tribeId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * uid must be non-null. params keeps it as given, while jsonObject gets the value
	 * Base64Util.fetchEcodeLongUserId returns for the lowercased uid.
	 */
	public void addUid(String uid){
		params.put("uid", uid);
		try {
			jsonObject.put("uid", Base64Util.fetchEcodeLongUserId(uid.toLowerCase()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addUUid(long uId){
		params.put("uuid", String.valueOf(uId));
		try {
			jsonObject.put("uuid", uId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
