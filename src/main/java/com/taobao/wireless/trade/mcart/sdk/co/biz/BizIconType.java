/*
 * Each constant's code equals its own name; for example, ITEM_REGION has the code "ITEM_REGION".
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

/** 商品角标的位置，即 ItemComponent.getBizIcon 的键 */
public enum BizIconType {
    ITEM_REGION("ITEM_REGION"),
    PRICE_REGION("PRICE_REGION");

    private final String code;

    BizIconType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
