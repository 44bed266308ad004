/*
 * Groups the three Request configs used for building, adjusting and creating an order. newInstance
 * leaves all three null until set, and each setter returns this so calls can be chained.
 */
package com.taobao.android.purchase.core.data.config.api;

public class ApiSetting {
    private Request mBuildOrder;
    private Request mAdjustOrder;
    private Request mCreateOrder;

    public static ApiSetting newInstance() {
        return new ApiSetting();
    }

    /**
     * Stores the reference itself, so whoever holds this Request sees later changes to it.
     */
    public ApiSetting setBuildOrder(Request buildOrder) {
        this.mBuildOrder = buildOrder;
        return this;
    }

    public ApiSetting setAdjustOrder(Request adjustOrder) {
        this.mAdjustOrder = adjustOrder;
        return this;
    }

    public ApiSetting setCreateOrder(Request createOrder) {
        this.mCreateOrder = createOrder;
        return this;
    }

    public Request getBuildOrder() {
        return mBuildOrder;
    }

    public Request getAdjustOrder() {
        return mAdjustOrder;
    }

    public Request getCreateOrder() {
        return mCreateOrder;
    }
}
