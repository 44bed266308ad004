package com.taobao.wopccore.common;

/**
 * The kind of call that asks for an open-platform licence; TidaAdapterUtils.getApiType names each
 * for the licence list.
 */
public enum ApiType {
    JSBRIDGE,
    WEEX_M,
    WEEX_C,
    MTOP,
    WINDMILL_API,
    HTTP
}
