/*
 * Holds one recommended seller as returned by the recommendation reply: identity, shop display
 * data, rating and trade figures, shipping days, the seller's recommended goods and a shop link.
 * All fields are plain mutable values filled through setters, with no checks or derived values.
 */
package com.taobao.htao.android.bundle.home.model.seller;

import java.util.List;

/**
 * Declares Cloneable, so Object.clone() yields a shallow copy in which the clone and the original
 * share the same recSellerItems list.
 */
public class RecommendSellerInfo implements Cloneable {
    /*
    "sellerId":        //卖家id
    "shopName":        //卖家店铺名称
    "shopPicUrl":      //卖家店铺头像Url
    "ovsGoodRate":     //卖家商品好评率
    "ovsTrdCnt":       //卖家成交量
    "ovsConsignDay":   //默认发货天数
    "recSellerItems":  //此对象为数组
     */

    private long sellerId;
    private String shopName;
    private String shopPicUrl;
    /**
     * The rate, trade count and shipping days are primitives, so a field that is never set reads
     * as 0, and zero cannot be told apart from a missing value.
     */
    private float ovsGoodRate;
    private int ovsTrdCnt;
    private int ovsConsignDay;
    /**
     * Null until set; iterate it only after a null check.
     */
    private List<RecommendSellerGoodsItem> recSellerItems;
    /**
     * Not listed in the field notes above, but it is read and written the same way as the other
     * fields.
     */
    private String shopUrl;

    public long getSellerId() {
        return sellerId;
    }

    public void setSellerId(long sellerId) {
        this.sellerId = sellerId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopPicUrl() {
        return shopPicUrl;
    }

    public void setShopPicUrl(String shopPicUrl) {
        this.shopPicUrl = shopPicUrl;
    }

    public float getOvsGoodRate() {
        return ovsGoodRate;
    }

    public void setOvsGoodRate(float ovsGoodRate) {
        this.ovsGoodRate = ovsGoodRate;
    }

    public int getOvsTrdCnt() {
        return ovsTrdCnt;
    }

    public void setOvsTrdCnt(int ovsTrdCnt) {
        this.ovsTrdCnt = ovsTrdCnt;
    }

    public int getOvsConsignDay() {
        return ovsConsignDay;
    }

    public void setOvsConsignDay(int ovsConsignDay) {
        this.ovsConsignDay = ovsConsignDay;
    }

    public List<RecommendSellerGoodsItem> getRecSellerItems() {
        return recSellerItems;
    }

    public void setRecSellerItems(List<RecommendSellerGoodsItem> recSellerItems) {
        this.recSellerItems = recSellerItems;
    }

    public String getShopUrl() {
        return shopUrl;
    }
    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }
}
