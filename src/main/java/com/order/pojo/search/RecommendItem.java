/*
 * Holds one recommended item as plain strings: id, name, original and current price, detail link,
 * image address, sales count and a recommendation flag; toString prints every field except
 * itemName.
 */
package com.order.pojo.search;

public class RecommendItem {

    public String itemId;
    /**
     * "原价",
     */
    public String price;
    /**
     * "现价",
     */
    public String promotionPrice;
    /**
     * "去详情",
     */
    public String url;
    /**
     * "图片地址",
     */
    public String pic;
    /**
     * "销量",
     */
    public String sellCount;
    /**
     * "推荐标志"
     */
    public String identify;

    public String itemName;

    @Override
    public String toString() {
        return "RecommendItem [itemId=" + itemId + ", price=" + price + ", promotionPrice=" + promotionPrice + ", url="
                + url + ", pic=" + pic + ", sellCount=" + sellCount + ", identify=" + identify + "]";
    }

}
