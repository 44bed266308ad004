/*
 * Flattens one order into plain fields: a payment id, the shop title and link, a buy amount, the
 * item id, title, picture and SKU text, and three money values. The money values are kept as long
 * integers, so sums and differences of them stay exact with no floating point rounding. Every
 * field has a plain getter and setter, and Serializable lets an order travel whole as an extra.
 */
package com.taobao.htao.android.bundle.mytaobao.model.logisticslist;

import java.io.Serializable;

/**
 * An order (main or sub order) in the logistics list. Prices and fees are in cents.
 */
public class BizOrderDTO implements Serializable {

    /**
     * Keep this at 1: changing it makes instances serialized before the change fail to
     * deserialize, with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primitive longs read 0 when never set, so a 0 here cannot be told apart from a missing
     * value.
     */
    private long payOrderId;
    private String shopTitle;
    private String shopUrl;
    private long buyAmount;
    private long auctionId;
    private String auctionTitle;
    private String auctionPictUrl;
    private String skuDesc;
    /**
     * To show a price, divide by 100: an auctionPrice of 12950 shows as 129.50. adjustFee and
     * discountFee read the same way.
     */
    private long auctionPrice;
    private long adjustFee;
    private long discountFee;

    public long getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(long payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public long getBuyAmount() {
        return buyAmount;
    }

    public void setBuyAmount(long buyAmount) {
        this.buyAmount = buyAmount;
    }

    public long getAuctionId() {
        return auctionId;
    }

    public void setAuctionId(long auctionId) {
        this.auctionId = auctionId;
    }

    public String getAuctionTitle() {
        return auctionTitle;
    }

    public void setAuctionTitle(String auctionTitle) {
        this.auctionTitle = auctionTitle;
    }

    public String getAuctionPictUrl() {
        return auctionPictUrl;
    }

    public void setAuctionPictUrl(String auctionPictUrl) {
        this.auctionPictUrl = auctionPictUrl;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    public void setSkuDesc(String skuDesc) {
        this.skuDesc = skuDesc;
    }

    public long getAuctionPrice() {
        return auctionPrice;
    }

    public void setAuctionPrice(long auctionPrice) {
        this.auctionPrice = auctionPrice;
    }

    public long getAdjustFee() {
        return adjustFee;
    }

    public void setAdjustFee(long adjustFee) {
        this.adjustFee = adjustFee;
    }

    public long getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(long discountFee) {
        this.discountFee = discountFee;
    }
}
