/*
 * Builds the tribe @-message unread-count request from a tribe id and a list of item lists,
 * written as "tribeid" and "msgs" in both params and jsonObject.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CloudTribeAtMsgUnReadCountRequest  extends CloudBaseRequest{

	private List<List<Object>> items;
	private long tribeId;
	
	public void addTribeId(long tribeId){
		this.tribeId=tribeId;
		params.put("tribeid", String.valueOf(this.tribeId));
		try {
			// The id goes into the JSON as a string, not a number.
			jsonObject.put("tribeid", String.valueOf(this.tribeId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addItems(List<List<Object>> items){
		this.items=items;
		JSONArray container=new JSONArray();
		for(List<Object> outer:items){
			// Null inner lists are skipped; String elements are lowercased then encoded, and other
			// elements pass through unchanged.
			if(outer!=null){
				JSONArray inner=new JSONArray();
				for(Object iobj:outer){
					if(iobj instanceof String){
						String tempStr1=(String)iobj;
						iobj=Base64Util.fetchEcodeLongUserId(tempStr1.toLowerCase());
					}
					inner.put(iobj);
				}
				container.put(inner);
			}
		}
		params.put("msgs", container.toString());
		WxLog.d("@tribe", "unread count request -> msgs:"+container);
		try {
			jsonObject.put("msgs", container);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public long getTribeId() {
		return tribeId;
	}

	public void setTribeId(long tribeId) {
		this.tribeId = tribeId;
	}

	public List<List<Object>> getItems() {
		return items;
	}

	/**
	 * Only stores the list; msgs is rebuilt only by addItems, and setTribeId likewise leaves the
	 * tribeid fields untouched.
	 */
	public void setItems(List<List<Object>> items) {
		this.items = items;
	}
}
