/*
 * Holds an mtop-type event: the base fields plus the api name and version strings read from the
 * event JSON.
 */
package com.taobao.order.template.event;

import com.alibaba.fastjson.JSONObject;

/**
 * mtop接口调用 <br>
 * {"eventType":"mtop", "v":"v=1.0" , "api":"mtop.trade.alipay.query", <br>
 * 	"params":{"key":"orderid","value":"orders[0]","isValueInArray":"0"} <br>
 * }<br>
 */
public class MtopEvent extends BaseEvent{
	private String v;
	private String api;

	@Override
	public void readFromJson(JSONObject singleEventJson) {
		super.readFromJson(singleEventJson);

		// Reset before reading, so reading JSON that lacks these keys clears values left from an
		// earlier read.
		v = null;
		api = null;
		try{
			v = singleEventJson.getString("v");
			api = singleEventJson.getString("api");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public String getV() {
		return v;
	}

	public String getApi() {
		return api;
	}

}
