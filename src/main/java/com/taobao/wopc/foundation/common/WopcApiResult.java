/*
 * Wraps a raw JSON string. toJsonString parses it as an object, falls back to an empty object on
 * failure, and adds the raw text under "data"; {"a":1} yields an object with a=1 and data holding
 * that text.
 */
package com.taobao.wopc.foundation.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class WopcApiResult {

    private String jsonData;
    public void setData(String data){
        jsonData = data;
    }

    public String toJsonString() {
        JSONObject jo ;
        try{
            jo = JSON.parseObject(jsonData);
        }catch (Exception e){
            jo = new JSONObject();
        }
        // null or empty data parses to null
        if (jo == null) {
            jo = new JSONObject();
        }
        jo.put("data",jsonData);
        return jo.toString();
    }
}
