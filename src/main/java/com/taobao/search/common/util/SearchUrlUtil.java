package com.taobao.search.common.util;

/**
 * The search module's link helpers: the search frame's.
 */
public class SearchUrlUtil extends com.taobao.android.searchbaseframe.util.SearchUrlUtil {
}
