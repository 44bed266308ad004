package com.taobao.search.mmd.util;

/**
 * The search module's view helpers: the search frame's.
 */
public class ViewUtil extends com.taobao.android.searchbaseframe.util.ViewUtil {
}
