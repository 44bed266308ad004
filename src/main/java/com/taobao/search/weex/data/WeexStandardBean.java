package com.taobao.search.weex.data;

import org.json.JSONObject;

/**
 * A part of the answer that its Weex template draws (a drop list of the top bar, a list header or
 * footer): the template's type and the data it draws; this app has no Weex engine, so the parts
 * that render it (SearchWeexRenderer) hide when their render fails.
 */
public class WeexStandardBean {
    public String tItemType;
    public JSONObject model;
}
