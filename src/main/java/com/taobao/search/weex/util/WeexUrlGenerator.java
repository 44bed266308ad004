package com.taobao.search.weex.util;

/** The bundle url under which a search Weex template of a type renders. */
public class WeexUrlGenerator {
    public static final String BUNDLE_URL_PREFIX = "https://h5.m.taobao.com/search/weex/";

    public static String getBundleUrl(String tItemType) {
        return BUNDLE_URL_PREFIX + tItemType + ".js";
    }
}
