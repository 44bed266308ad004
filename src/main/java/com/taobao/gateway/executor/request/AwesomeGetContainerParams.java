package com.taobao.gateway.executor.request;

import com.alibaba.fastjson.JSONObject;

/**
 * What a request asks of one container: why, which page of it, the caller's parameters for it and
 * the parameters that its last answer asked to be passed back.
 */
public class AwesomeGetContainerParams {
    /** the request type's name (GatewayRequestType.request) */
    public String requestType;
    public PageParams pageParams;
    public JSONObject bizParams;
    public JSONObject passParams;

    /** A page of a container's list: its number (0 the first) and whether it is the last. */
    public static class PageParams {
        public int pageNum;
        public boolean lastPage;
    }
}
