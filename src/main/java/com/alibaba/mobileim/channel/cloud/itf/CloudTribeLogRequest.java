/*
 * Tribe history request that writes tribe id, time bounds, a paging key and a count into params
 * and jsonObject. It also holds the tribe id and etime in fields, plus cloudGetQStatBtime and
 * timeMonthAgo values that are only stored and read back, never sent.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import org.json.JSONException;

public class CloudTribeLogRequest  extends CloudBaseRequest{

	private String tribeid;
	private String cloudGetQStatBtime;
	private long etime;
	private long timeMonthAgo;
	
	
	public void addTribeid(long tribeid){
		this.tribeid= String.valueOf(tribeid);
		params.put("tribeid", this.tribeid);
		try {
			jsonObject.put("tribeid", tribeid+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addBtime(long btime){
		params.put("btime", String.valueOf(btime));
		try {
			jsonObject.put("btime", btime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The JSON key is "next_key" while params uses "nextkey".
	 */
	public void addNextkey(String nextkey){
		params.put("nextkey", nextkey);
		try {
			jsonObject.put("next_key", nextkey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addEtime(long etime){
		this.etime = etime;
		params.put("etime", String.valueOf(etime));
		try {
			jsonObject.put("etime", etime);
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
	
	/**
	 * Order goes to params only.
	 */
	public void addOrder(String order){
		params.put("order", order);
	}
	

	public String getTribeid() {
		return tribeid;
	}

	/**
	 * Changes only the field; the sent tribeid stays as addTribeid wrote it.
	 */
	public void setTribeid(String tribeid) {
		this.tribeid = tribeid;
	}

	public String getCloudGetQStatBtime() {
		return cloudGetQStatBtime;
	}

	public void setCloudGetQStatBtime(String cloudGetQStatBtime) {
		this.cloudGetQStatBtime = cloudGetQStatBtime;
	}
	
	public long getEtime() {
		return etime;
	}

	/**
	 * Stored only; no add method sends it.
	 */
	public void setTimeMonthAgo(long timeMonthAgo) {
		this.timeMonthAgo = timeMonthAgo;
	}

	public long getTimeMonthAgo() {
		return timeMonthAgo;
	}
}
