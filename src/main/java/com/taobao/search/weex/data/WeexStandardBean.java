package com.taobao.search.weex.data;

/**
 * A part of the answer that its Weex template draws (a drop list of the top bar, a list header or
 * footer); this app has no Weex engine, so the parts that need one are not built.
 */
public class WeexStandardBean {
}
