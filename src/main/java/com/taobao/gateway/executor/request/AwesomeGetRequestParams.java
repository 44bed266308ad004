package com.taobao.gateway.executor.request;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One gateway request of a page: the page, the parameters for each container by its id and the
 * caller's parameters that belong to no container.
 */
public class AwesomeGetRequestParams {
    public String page;
    public Map<String, AwesomeGetContainerParams> containerParams = new LinkedHashMap<>();
    public JSONObject bizParams;
}
