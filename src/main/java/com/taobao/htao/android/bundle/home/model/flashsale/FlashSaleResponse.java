/*
 * Serializable wrapper that holds the flash-sale payload as one data object, which stays null
 * until setData is called.
 */
package com.taobao.htao.android.bundle.home.model.flashsale;

import java.io.Serializable;

public class FlashSaleResponse implements Serializable{
    private FlashSaleResponseData data;

    public FlashSaleResponseData getData() {
        return data;
    }

    public void setData(FlashSaleResponseData data) {
        this.data = data;
    }
}
