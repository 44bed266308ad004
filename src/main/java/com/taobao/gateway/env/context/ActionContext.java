package com.taobao.gateway.env.context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gateway.dispatch.GatewayRequestType;
import com.taobao.gateway.env.datasource.PageDataSource;
import com.taobao.gateway.executor.GatewayRequestTask;
import com.taobao.gateway.executor.request.AwesomeGetRequestParams;
import com.taobao.gateway.executor.response.AwesomeGetContainerInnerData;
import com.taobao.gateway.executor.response.AwesomeGetData;
import com.taobao.gateway.ui.GatewayUICallback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One gateway action (a request of a page) as it passes the filters and processors: the page it is
 * for and the containers it asks for.
 */
public class ActionContext {

    /** the page's name, e.g. "home_main" */
    public String page;

    /** the containers of the page that the action asks for; null for none chosen yet */
    public List<String> requestContainerIds;

    /** where the action is now: the caller's type, then the answer's (RESPONSE_*, INTERNAL_ERROR, LOAD_CACHE) */
    public GatewayRequestType requestType;

    /** the type that the caller asked for; its callback hears this one */
    public GatewayRequestType originRequestType;

    /** the data of the page that the action reads and updates */
    public PageDataSource pageDataSource;

    /** the caller's parameters: a container's own parameters under its id, the rest for the request */
    public JSONObject customParams;

    /** told of the action's end on the main thread; may be null */
    public GatewayUICallback listener;

    /** what the request sent, per container */
    public AwesomeGetRequestParams awesomeGetRequestParams;

    /** the delta that each container held when the request was sent */
    public Map<String, AwesomeGetContainerInnerData> requestDeltaMap = new HashMap<>();

    /** the gateway's answer */
    public AwesomeGetData responseData;

    /** the running network request, which a newer request may cancel */
    public GatewayRequestTask requestTask;

    /** the action's steps with the time each was reached (ms), in order */
    public final Map<String, Long> gatewayPoints = new LinkedHashMap<>();

    public void addGatewayPoint(String name) {
        synchronized (gatewayPoints) {
            gatewayPoints.put(name, System.currentTimeMillis());
        }
    }
}
