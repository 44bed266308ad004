/*
 * Lists the operate values a cart request can carry: only CHECK, sent as "check".
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

/**
 * 购物车的操作：请求里的 operate
 */
public enum ActionType {
    CHECK("check");

    private final String desc;

    ActionType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
