/*
 * Holds one goods line of a logistics detail, with its naming, quantity and value, picture and
 * order references, package and code strings, sub-order status and sale properties. Its numeric
 * fields use boxed Long rather than long, so each stays null until it is set. Getters and setters
 * are the only behavior, with no validation or derived values.
 */
package com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail;

public class LogisticsDetailGoodsDO {
    private static final long serialVersionUID = 8287416019170087208L;

    private String goodsName;

    /**
     * A null here marks an absent quantity, and auto-unboxing a null Long throws
     * NullPointerException, so check before doing arithmetic.
     */
    private Long goodsQuantity;

    private Long itemValue;

    private String goodsPicId;

    private Long orderGoodsId;

    private String packageName;

    private String auctionCode;


    private String feature;

    // 子订单状态
    private Long goodsStatus;

    private String sellProperty;

    /**
     * Static, so the constant above can be read without an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Long getGoodsQuantity() {
        return goodsQuantity;
    }

    public void setGoodsQuantity(Long goodsQuantity) {
        this.goodsQuantity = goodsQuantity;
    }

    public Long getItemValue() {
        return itemValue;
    }

    public void setItemValue(Long itemValue) {
        this.itemValue = itemValue;
    }

    public String getGoodsPicId() {
        return goodsPicId;
    }

    public void setGoodsPicId(String goodsPicId) {
        this.goodsPicId = goodsPicId;
    }

    public Long getOrderGoodsId() {
        return orderGoodsId;
    }

    public void setOrderGoodsId(Long orderGoodsId) {
        this.orderGoodsId = orderGoodsId;
    }

    public String getSellProperty() {
        return sellProperty;
    }

    public void setSellProperty(String sellProperty) {
        this.sellProperty = sellProperty;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAuctionCode() {
        return auctionCode;
    }

    public void setAuctionCode(String auctionCode) {
        this.auctionCode = auctionCode;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    /**
     * Returns the boxed status as stored; compare with equals after a null check, because == on
     * Long compares references outside the cached range -128 to 127.
     */
    public Long getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(Long goodsStatus) {
        this.goodsStatus = goodsStatus;
    }
}
