package com.taobao.search.mmd.datasource.bean;

import java.util.Map;

/**
 * The one-search box of an answer: the page it shows, its size, whether it fills the screen, and
 * the trace of the next page.
 */
public class OneSearchBean {
    public String url;
    public int width;
    public int height;
    public boolean isFull;
    public String from;
    public Map<String, String> nextPageTraceMap;
}
