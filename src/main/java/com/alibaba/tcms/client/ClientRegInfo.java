/*
 * Holds one client's registration data and turns it into a JSON string whose keys are the public
 * field-name constants; appname is kept in the object but never written to that JSON.
 */
package com.alibaba.tcms.client;

import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:包含所有基本信息的注册数据体
 */
public class ClientRegInfo {

	private static final String TAG = "ClientRegInfo";

	public static final String REG_TIME_FIELD = "regTime";
	public static final String CALL_COUNT = "callCount";
	public static final String DISABLE_FIELD = "disable";
   
	public static final String CLIENT_PRIORITY_FIELD = "clientPriority";
	public static final String SERVICE_PRIORITY_FIELD = "servicePriority";
	public static final String APP_KEY = "appKey";

	/**
	 * Set to the construction time in milliseconds, so each new instance records when it was
	 * created.
	 */
	public Long 	regTime = System.currentTimeMillis();
	
	public byte 	callCount;

	public boolean disable;
	
	public int 		clientPriority;

	public Integer 	servicePriority;

	public String   appKey;
	
	public String 	appname;

	
	/**
	 * 有servicePriority时优先返回，否则返回clientPriority
	 */
	public int getPriority(){
		// For example, servicePriority 5 with clientPriority 1 returns 5, while a null
		// servicePriority returns 1.
		if(servicePriority!=null){
			return servicePriority;
		}
		
		return clientPriority;
	}
	
	public boolean isDisable(){
		return disable;
	}
	
	@Override
	public String toString() {
		JSONObject object =new JSONObject();
		try {
			object.put(DISABLE_FIELD, disable);
			object.put(CLIENT_PRIORITY_FIELD, clientPriority);
			// Null optional values are left out of the JSON entirely instead of being written as
			// null.
			if(servicePriority!=null){
				object.put(SERVICE_PRIORITY_FIELD, servicePriority);
			}
            if (appKey != null) {
                object.put(APP_KEY, appKey);
            }
			object.put(REG_TIME_FIELD, regTime);
			object.put(CALL_COUNT, callCount);
		} catch (JSONException e) {
			WxLog.e(TAG, e.getMessage());
		}

		return object.toString();
	}
}
