/*
 * Carries the four int counts of the mtop.htao.queryBuyerOrderCount reply, each with a getter and
 * setter that only read or write it.
 */
package com.taobao.htao.android.bundle.mytaobao.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop.htao.queryBuyerOrderCount response
 */
public class MtopHtaoQueryBuyerOrderCountResponseData implements IMTOPDataObject {
    /**
     * All four counts start at 0, so a count that is never set reads the same as a real zero; the
     * setters take any int, negatives included, with no range check.
     */
    private int unDeliveryCount = 0;
    private int unPaidCount = 0;
    private int unRateCount = 0;
    private int unReceiptCount = 0;

    public int getUnDeliveryCount() {
        return unDeliveryCount;
    }

    public void setUnDeliveryCount(int unDeliveryCount) {
        this.unDeliveryCount = unDeliveryCount;
    }

    public int getUnPaidCount() {
        return unPaidCount;
    }

    public void setUnPaidCount(int unPaidCount) {
        this.unPaidCount = unPaidCount;
    }

    public int getUnRateCount() {
        return unRateCount;
    }

    public void setUnRateCount(int unRateCount) {
        this.unRateCount = unRateCount;
    }

    public int getUnReceiptCount() {
        return unReceiptCount;
    }

    public void setUnReceiptCount(int unReceiptCount) {
        this.unReceiptCount = unReceiptCount;
    }

}
