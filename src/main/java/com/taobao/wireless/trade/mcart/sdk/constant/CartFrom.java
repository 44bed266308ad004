/*
 * Maps each cart entry to the string sent as cartFrom, and pairs three entries with cross-store
 * variants. convert2cross goes to the variant, convert2mtop goes back, and parseCartFrom looks an
 * entry up by its string.
 */
package com.taobao.wireless.trade.mcart.sdk.constant;

/**
 * 购物车请求的入口（请求参数 cartFrom 的取值）
 */
public enum CartFrom {
    DEFAULT_CLIENT("default_client"),
    DEFAULT_CLIENT_CROSS_STORE("default_client_cross_store"),
    TAOBAO_CLIENT("taobao_client"),
    TAOBAO_CLIENT_CROSS_STORE("taobao_client_cross_store"),
    TMALL_CLIENT("tmall_client"),
    TSM_CLIENT_NATIVE("tsm_client_native"),
    TSM_NATIVE_TAOBAO("tsm_native_taobao"),
    TSM_NATIVE_TAOBAO_CROSS_STORE("tsm_native_taobao_cross_store"),
    TSM_NATIVE_TMALL("tsm_native_tmall");

    private final String value;

    CartFrom(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** 跨店凑单的购物车 */
    public boolean isCrossCartFrom() {
        // Only these three are cross-store; TMALL_CLIENT and the TSM entries other than
        // TSM_NATIVE_TAOBAO_CROSS_STORE return false.
        return this == TAOBAO_CLIENT_CROSS_STORE || this == DEFAULT_CLIENT_CROSS_STORE
                || this == TSM_NATIVE_TAOBAO_CROSS_STORE;
    }

    /** 本入口的跨店凑单购物车 */
    public CartFrom convert2cross() {
        // Entries without a pair, and entries already cross-store, come back unchanged, so calling
        // it twice gives the same result as calling it once.
        switch (this) {
            case TAOBAO_CLIENT:
                return TAOBAO_CLIENT_CROSS_STORE;
            case TSM_NATIVE_TAOBAO:
                return TSM_NATIVE_TAOBAO_CROSS_STORE;
            case DEFAULT_CLIENT:
                return DEFAULT_CLIENT_CROSS_STORE;
            default:
                return this;
        }
    }

    /** 请求网关时用的入口：跨店凑单页查询的是手淘购物车，其余照原样 */
    public CartFrom convert2mtop() {
        // Exact inverse of convert2cross on the three pairs; for example TAOBAO_CLIENT, taken to
        // its cross-store variant and back, is TAOBAO_CLIENT again.
        switch (this) {
            case TAOBAO_CLIENT_CROSS_STORE:
                return TAOBAO_CLIENT;
            case TSM_NATIVE_TAOBAO_CROSS_STORE:
                return TSM_NATIVE_TAOBAO;
            case DEFAULT_CLIENT_CROSS_STORE:
                return DEFAULT_CLIENT;
            default:
                return this;
        }
    }

    /** 按取值查找；未知的取值为 DEFAULT_CLIENT */
    public static CartFrom parseCartFrom(String value) {
        // Linear, case-sensitive match on the stored value. Null, or an unmatched string such as
        // "TMALL_CLIENT" (the constant name rather than its value), falls back to DEFAULT_CLIENT.
        for (CartFrom from : values()) {
            if (from.value.equals(value)) {
                return from;
            }
        }
        return DEFAULT_CLIENT;
    }
}
