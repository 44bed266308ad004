package com.taobao.gateway.executor.response;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The gateway's answer to a page's request: its containers by id, the page's paging and tracking
 * parameters and its hot search words.
 */
public class AwesomeGetData {
    public Map<String, AwesomeGetContainerData> containers = new LinkedHashMap<>();
    public JSONObject currentPageParams;
    public JSONObject currentUTParams;
    public JSONObject hotSearch;
}
