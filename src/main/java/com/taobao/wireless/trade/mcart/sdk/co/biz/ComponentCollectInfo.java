/*
 * Immutable holder for one shop's selection summary: the four values are fixed at construction and
 * read back unchanged through the getters, with no checks on what is passed in.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

/**
 * 一个店铺（套餐）下已选商品的汇总，凑单页按它推荐：卖家、商品（itemId:skuId:件数）、合计金额与重量
 */
public class ComponentCollectInfo {
    private final long sellerId;
    private final String aucs;
    /**
     * The price is a long while the weight is a double, so only the weight can carry fractions.
     */
    private final long sumPrice;
    private final double sumWeight;

    public ComponentCollectInfo(long sellerId, String aucs, long sumPrice, double sumWeight) {
        this.sellerId = sellerId;
        this.aucs = aucs;
        this.sumPrice = sumPrice;
        this.sumWeight = sumWeight;
    }

    public long getSellerId() {
        return sellerId;
    }

    public String getAucs() {
        return aucs;
    }

    public long getSumPrice() {
        return sumPrice;
    }

    public double getSumWeight() {
        return sumWeight;
    }
}
