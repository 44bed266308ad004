package com.alibaba.taffy.keeper.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps start empty, never null; each key holds one value, so repeated names keep one.
 */
public final class URLParseInfo {
    /**
     * url's protocol + domain + port + path
     */
    public String base;

    /**
     * url's param
     */
    public Map<String, String> param = new HashMap<String, String>();

    /**
     * url's fragment
     */
    public Map<String, String> fragment = new HashMap<String, String>();
}
