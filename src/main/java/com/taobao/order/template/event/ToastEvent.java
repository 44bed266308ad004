/*
 * Holds a toast-type event: the base fields plus msg. Other keys, such as hiddingDuration in the
 * sample, are not read.
 */
package com.taobao.order.template.event;

import com.alibaba.fastjson.JSONObject;

/**
 * 提示语协议<br>
 * {"eventType":"toast","msg":"正在处理", "hiddingDuration":"3000", <br>
 * 	"params":{"key":"orderid","value":"orders[0]","isValueInArray":"0"} <br>
 * }<br>
 */
public class ToastEvent extends BaseEvent{
	private String msg;
			
	@Override
	public void readFromJson(JSONObject singleEventJson) {
		super.readFromJson(singleEventJson);
		try{
			msg = singleEventJson.getString("msg");

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public String getMsg() {
		return msg;
	}
	
}
