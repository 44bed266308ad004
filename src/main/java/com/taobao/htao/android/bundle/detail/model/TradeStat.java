/*
 * Holds a confirmGoodsCount string that starts as "0", not null, and is public as well as exposed
 * through a getter and setter.
 */
package com.taobao.htao.android.bundle.detail.model;

public class TradeStat {

    public String  confirmGoodsCount = "0";

    public String getConfirmGoodsCount() {
        return confirmGoodsCount;
    }

    public void setConfirmGoodsCount(String confirmGoodsCount) {
        this.confirmGoodsCount = confirmGoodsCount;
    }
}
