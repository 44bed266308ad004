/*
 * Base for cloud requests that keeps every field twice: as strings in params and as typed values
 * in jsonObject, the form returned for the TCP channel. The constructor seeds fixed fields, and
 * subclasses or callers add identity, time, key and the MD5-derived token and password fields.
 * Most add methods write both forms, but the optype setters each write only one.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.util.WXUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CloudBaseRequest {
	private static final String TAG = "CloudBaseRequest";
	/**
	 * String form of the request fields, returned directly by getParams, so callers can change it.
	 */
	protected Map<String, String> params = new HashMap<String, String>(); 
	protected JSONObject jsonObject = new JSONObject();
	private static final String pwdTokenStatic="PWD_SALT_PLACEHOLDER";
	private static final String APPID="wx_android";
	private static final String tokenStatic="TOKEN_SALT_PLACEHOLDER";
	private static final String WXOUT="mobile";
	/**
	 * Sent as the params version; jsonObject carries no version.
	 */
	private static String  currentVersion =   "2" ;
	public static final int OP_TYPE_MANUAL=0;
	public static final int OP_TYPE_AUTO=1;
	
	public CloudBaseRequest(){
		params.put("version", currentVersion);
		
		params.put("appid",APPID);
		
		params.put("out", WXOUT);
		
		params.put("charset", "UTF-8");
		try {
			// The JSON actor starts empty until addActor replaces it; params has no actor until
			// then.
			jsonObject.put("actor", "");
			jsonObject.put("appid", IMChannel.getAppId());
			jsonObject.put("device", WXType.WXDevType.androidphone.getValue());
			jsonObject.put("optype", OP_TYPE_MANUAL);
			jsonObject.put("out", WXOUT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void addToken(String token) {
		params.put("token", token);
		try {
			jsonObject.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes optype only to params; addopType writes only to jsonObject.
	 */
	@Deprecated
	public void addOpType(String optype) {
		params.put("optype", optype);
	}
	
	
	
	public void addopType(int optype) {
		
		try {
			jsonObject.put("optype", optype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addActor(String actor) {
		params.put("actor", actor);
		try {
			jsonObject.put("actor", actor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addKey(String key) {
		params.put("key", key);
		try {
			jsonObject.put("key", key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addNow(long nowTime) {
		params.put("now", String.valueOf(nowTime));
		try {
			jsonObject.put("now", nowTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public Map<String, String> getParams() {
		return params;
	}
	
	public String getRequestParamForTcpChannel() {
		return jsonObject.toString();
	}
	
	protected void addPwd(String pwd) {
		params.put("pwd", pwd);
		try {
			jsonObject.put("pwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addQpwd(String qpwd) {
		params.put("qpwd", qpwd);
		try {
			jsonObject.put("qpwd", qpwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * The token is the MD5 of salt, oToken, APPID, now and key, joined in that order. Now and key
	 * are not recorded here, so addNow and addKey must set those fields separately.
	 */
	public void addToken (String oToken , long now, String key){
		
		StringBuilder temp = new StringBuilder();
		temp.append(tokenStatic);
		temp.append(oToken);
		temp.append(APPID );
		temp.append(now);
		temp.append(key);
		addToken(WXUtil.getMD5Value(temp.toString()));
	}


	public void addPwd (String oToken , long now, String key ){
		
		StringBuilder temp = new StringBuilder();
		temp.append(pwdTokenStatic);
		temp.append(oToken);
		temp.append(now);
		temp.append(key);
		// The "_" prefix is part of the sent value.
		String pwd="_" + WXUtil.getMD5Value(temp.toString());
		addPwd(pwd);
	}

	/**
	 * Unlike addPwd, this hashes the raw password first. That hash, minus its first character, is
	 * salted with now and key and hashed again.
	 */
	public void addQpwd(long now , String key, String orgPwd){
		StringBuilder temp = new StringBuilder();
		temp.append(pwdTokenStatic);
		// 去掉第一位
		temp.append(WXUtil.getMD5Value(orgPwd).substring(1));
		temp.append(now);
		temp.append(key);
		addQpwd("_"+WXUtil.getMD5Value(temp.toString()));
	}
}
