package com.alibaba.mobileim.channel.cloud.itf;

import org.json.JSONException;

public class CloudBinaryFastRequest extends CloudBaseRequest {
	private String uid;
	private String actor;
	private String cloudGetQStatBtime;
	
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
		
		StringBuilder temp = new StringBuilder();
		temp.append(params.get("version").toString()+"==version ");
		temp.append(params.get("token").toString()+"==token ");
		
		temp.append(params.get("key").toString()+"==key ");
		temp.append(params.get("now").toString()+"==now ");
		temp.append(params.get("pwd").toString()+"==pwd ");
		temp.append(params.get("actor").toString()+"==actor ");
		temp.append(params.get("uid").toString()+"==uid ");
		temp.append(params.get("btime").toString()+"==btime ");
		temp.append(params.get("etime").toString()+"==etime ");
		temp.append(params.get("count").toString()+"==count ");
		temp.append(params.get("mode").toString()+"==mode ");
		temp.append(params.get("autoflag").toString()+"==autoflag ");
		
		temp.append(params.get("charset").toString()+"==charset ");
		temp.append(params.get("out").toString()+"==out ");
		temp.append(params.get("order").toString()+"==order ");
		
		return temp.toString();
	}

}
