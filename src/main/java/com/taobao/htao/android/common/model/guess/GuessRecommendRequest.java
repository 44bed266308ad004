/*
 * Request object for the recommendation API: the API name, version and two flags sit in
 * overridable fields, next to an appId and a string-to-string parameter map. The helper setters
 * write map entries under fixed keys and turn numbers and booleans into text, e.g. setCount(20)
 * stores "count" → "20".
 */
package com.taobao.htao.android.common.model.guess;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GuessRecommendRequest implements IMTOPDataObject{
	
	private String API_NAME = "mtop.relationrecommend.WirelessRecommend.recommend";
	private String VERSION = "2.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = true;
	
	private long appId = 0;
	
	private Map<String, String> params = new HashMap<String, String>();
	
	

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}
	
	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}
	
	public Object getParams() {
		return params;
	}

	/**
	 * Replaces the map itself, so entries added earlier by the helpers are dropped; after a null
	 * argument the helpers throw NullPointerException.
	 */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public void setCount(int count){
		params.put("count", String.valueOf(count));
	}
	
	public void setItemId(String itemId){
		params.put("itemid", itemId);
	}
	
	/**
	 * true stores "1" and false stores "0"; a later call overwrites the earlier value under the
	 * same key.
	 */
	public void setIsRandom(boolean isRandom){
		if(isRandom){
			params.put("random", "1");
		}else{
			params.put("random", "0");
		}
		
	}
	
	public void setIsSimple(boolean isSimple){
		if(isSimple){
			params.put("simple", "1");
		}else{
			params.put("simple", "0");
		}
		
	}

}
