package com.taobao.search.mmd.util;

/**
 * The search module's lenient parsing: the search frame's.
 */
public class ParseUtil extends com.taobao.android.searchbaseframe.util.ParseUtil {
}
