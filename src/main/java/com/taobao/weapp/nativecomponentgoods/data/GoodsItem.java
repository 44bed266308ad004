/*
 * Holds one goods entry of the item-list response as public fields, every one a String except the
 * isOnSale flag; MtopTaobaoGebEnhencedItemListGetResponseData keeps a list of these.
 */
package com.taobao.weapp.nativecomponentgoods.data;

public class GoodsItem {
    public String nid;
    public String title;
    public String imgUrl;
    public String price;
    public String priceYuan;
    public String priceFen;
    public String quantity;
    public String basic;
    public String videoUrl;
    public String h5Url;
    public String spm_p;
    public String scm;
    public String pvid;
    public String videoId;
    public String sold30daysQuantity;
    public String videoSize;
    public String ubannerPic;
    public String reservePrice;
    public String interactiveVideoId;
    public boolean isOnSale;
}
