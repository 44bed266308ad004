/*
 * Gives each query kind a numeric code: 1 for a full reload, 2 for loading a page.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

/**
 * 购物车查询类型：全部重新查询，或分页加载下一页
 */
public enum CartQueryType {
    QUERYTYPE_ALL(1),
    QUERYTYPE_PAGE(2);

    private final int code;

    CartQueryType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
