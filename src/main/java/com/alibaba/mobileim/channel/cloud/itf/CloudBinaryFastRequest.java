/*
 * Cloud request variant whose addActor also keeps the actor in a field, and whose toString renders
 * a fixed set of params fields as text.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import org.json.JSONException;

public class CloudBinaryFastRequest extends CloudBaseRequest {
	private String uid;
	private String actor;
	private String cloudGetQStatBtime;
	
	/**
	 * Same behaviour as the base addPwd: writes to both params and jsonObject.
	 */
	@Override
	protected void addPwd(String pwd) {
		params.put("pwd", pwd);
		try {
			jsonObject.put("pwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void addActor(String actor) {
		this.actor=actor;
		params.put("actor", actor);
		try {
			jsonObject.put("actor", actor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString (){
		
		// Each field prints as its value followed by "==name", e.g. "2==version ". Fields never
		// set print as "null", and fields outside this list, such as appid and qpwd, are omitted.
		StringBuilder temp = new StringBuilder();
		temp.append(String.valueOf(params.get("version"))+"==version ");
		temp.append(String.valueOf(params.get("token"))+"==token ");
		
		temp.append(String.valueOf(params.get("key"))+"==key ");
		temp.append(String.valueOf(params.get("now"))+"==now ");
		temp.append(String.valueOf(params.get("pwd"))+"==pwd ");
		temp.append(String.valueOf(params.get("actor"))+"==actor ");
		temp.append(String.valueOf(params.get("uid"))+"==uid ");
		temp.append(String.valueOf(params.get("btime"))+"==btime ");
		temp.append(String.valueOf(params.get("etime"))+"==etime ");
		temp.append(String.valueOf(params.get("count"))+"==count ");
		temp.append(String.valueOf(params.get("mode"))+"==mode ");
		temp.append(String.valueOf(params.get("autoflag"))+"==autoflag ");
		
		temp.append(String.valueOf(params.get("charset"))+"==charset ");
		temp.append(String.valueOf(params.get("out"))+"==out ");
		temp.append(String.valueOf(params.get("order"))+"==order ");
		
		return temp.toString();
	}

}
