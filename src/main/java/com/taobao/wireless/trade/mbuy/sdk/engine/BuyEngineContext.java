package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the engine keeps from the last answer: the components by key, the hierarchy, the linkage
 * block, and the undo of the last local change.
 */
public class BuyEngineContext {

    Map<String, Component> index = new HashMap<String, Component>();
    List<Component> output;
    /** The parsed components in page order, before the split/join rules. */
    List<Component> ordered;
    JSONObject hierarchy;
    JSONObject linkage;
    RollbackProtocol rollbackProtocol;

    public JSONObject getLinkage() {
        return linkage;
    }

    public JSONObject getHierarchy() {
        return hierarchy;
    }

    public List<Component> getOutput() {
        return output;
    }

    public Map<String, Component> getIndex() {
        return index;
    }

    public RollbackProtocol getRollbackProtocol() {
        return rollbackProtocol;
    }

    public void setRollbackProtocol(RollbackProtocol rollbackProtocol) {
        this.rollbackProtocol = rollbackProtocol;
    }

    /** True when the linkage block lists the key under "request". */
    public boolean isRequestLinkage(String key) {
        JSONArray request = linkage != null ? linkage.getJSONArray("request") : null;
        return request != null && request.contains(key);
    }

    public boolean isCompress() {
        JSONObject common = linkage != null ? linkage.getJSONObject("common") : null;
        return common != null && common.getBooleanValue("compress");
    }
}
