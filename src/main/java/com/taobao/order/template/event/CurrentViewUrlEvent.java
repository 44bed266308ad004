/*
 * Holds a currentViewUrl-type event: the base fields plus a url string, exposed as a public field
 * and read as-is from the event JSON, with no placeholder filling.
 */
package com.taobao.order.template.event;

import com.alibaba.fastjson.JSONObject;

/**
 * 页面url 跳转 <br>
 * { "eventType"="currentViewUrl", "url"="${url}", <br>
 * 	"params":{"key":"orderid","value":"orders","isValueInArray":"1"} <br>
 * }<br>
 */
public class CurrentViewUrlEvent extends BaseEvent{
	public String url;
	
	@Override
	public void readFromJson(JSONObject singleEventJson) {
		super.readFromJson(singleEventJson);
		try{
			url = singleEventJson.getString("url");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
