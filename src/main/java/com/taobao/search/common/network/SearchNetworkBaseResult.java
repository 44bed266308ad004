package com.taobao.search.common.network;

/** What a search request got back: whether it succeeded, and the answer's bytes. */
public class SearchNetworkBaseResult {
    public boolean success;
    public byte[] data;
}
