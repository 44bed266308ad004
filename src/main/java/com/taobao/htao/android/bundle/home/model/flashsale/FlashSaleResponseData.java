/*
 * Serializable payload of a flash-sale reply, made up of the list of batches and the server time.
 */
package com.taobao.htao.android.bundle.home.model.flashsale;

import java.io.Serializable;
import java.util.ArrayList;

public class FlashSaleResponseData implements Serializable{
    private ArrayList<BatchsItem> batchs;
    /**
     * Kept as a String, so it must be parsed before any numeric use.
     */
    private String sysTime;

    public ArrayList<BatchsItem> getBatchs() {
        return batchs;
    }

    public void setBatchs(ArrayList<BatchsItem> batchs) {
        this.batchs = batchs;
    }

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }
}
