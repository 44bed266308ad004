package com.taobao.search.common.network;

/** A plain HTTP answer (the web search's fallback): its status code. */
public class SearchHttpResult extends SearchNetworkBaseResult {
    public int statusCode;
}
