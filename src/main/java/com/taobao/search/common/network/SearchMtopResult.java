package com.taobao.search.common.network;

/** A gateway answer: its return code, and whether the gateway locked the API (too many calls). */
public class SearchMtopResult extends SearchNetworkBaseResult {
    public String retCode;
    public boolean isApiLocked;
}
