package com.taobao.search.mmd.datasource.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * A word of a search hint: its text in the hint, its background colour and the params a tap
 * searches with.
 */
public class HintWordBean {
    public String content;
    public String color;
    public Map<String, String> params = new HashMap<>();
}
