/*
 * Flat holder for one recommended video and the product shown with it, as listed in
 * ItemDetailRecommendData.recommend. Every value, including width, height, prices and sold count,
 * is a String, so any layout math or arithmetic must parse it first and allow for null.
 */
package com.taobao.android.interactive.timeline.recommend.model;

import com.taobao.avplayer.core.IDWObject;

import tb.ModuleInitializer;

/**
 * 猜你喜欢视频实体
 */
public class CustomizedRecommendVideoItem implements IDWObject{
    public String bizCode;
    public String coverUrl;
    public String detailUrl;
    public String dimension;
    public String height;
    public String itemId;
    public String itemPicUrl;
    public String price;
    public String reservePrice;
    public String salePrice;
    public String sellerId;
    public String sold;
    public String title;
    /*返回给详情的额外参数信息*/
    public String trackInfo;
    public String videoId;
    public String videoUrl;
    public String width;

    static {
        ModuleInitializer.register(-2038631974);
        ModuleInitializer.register(-996138287);
    }
}
