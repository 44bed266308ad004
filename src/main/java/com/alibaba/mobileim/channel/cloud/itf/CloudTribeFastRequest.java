/*
 * Tribe message request built from a tribe id, btime and etime bounds, a count, and order,
 * autoflag and mode strings. Some setters write to both params and jsonObject, while addPwd,
 * addOrder, addAutoflag, addMode and the String addOptype write only to params.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import org.json.JSONException;

public class CloudTribeFastRequest  extends CloudBaseRequest{
	public CloudTribeFastRequest(){
		try {
			jsonObject.put("out", "mobile");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Unlike the base, the password never enters jsonObject.
	 */
	@Override
	public void  addPwd (String pwd){
		params.put("pwd", pwd);
	}
	
	public void addTribeid(long tribeid){
		params.put("tribeid", String.valueOf(tribeid));
		try {
			// The JSON tribeid is a string, while the times and count stay numeric.
			jsonObject.put("tribeid",tribeid+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addBtime(long btime){
		params.put("btime", String.valueOf(btime));
		try {
			jsonObject.put("btime",btime );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addEtime(long etime){
		params.put("etime", String.valueOf(etime));
		try {
			jsonObject.put("etime",etime );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 

	public void addCount(int count){
		params.put("count", String.valueOf(count));
		try {
			jsonObject.put("count",count );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addOrder(String order){
		params.put("order", order);
	}
	
	public void addAutoflag(String autoflag){
		params.put("autoflag", autoflag);
	}

	public void addMode(String mode){
		params.put("mode", mode);
	}
	
	@Deprecated
	public void addOptype(String optype) {
		params.put("optype", optype);
	}
	
	/**
	 * Only jsonObject gets the numeric optype.
	 */
	public void addOptype(int optype) {
		try {
			jsonObject.put("optype", optype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
}
