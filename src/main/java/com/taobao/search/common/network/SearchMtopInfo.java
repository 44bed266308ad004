package com.taobao.search.common.network;

import java.util.HashMap;
import java.util.Map;

/** One gateway call: the API, its version and its data parameters. */
public class SearchMtopInfo {
    public String api;
    public String version;
    public boolean needEcode;
    public boolean needSession;
    public Map<String, String> params = new HashMap<>();
}
