/*
 * Plain data holder for a recommendation block. It has a numeric business id, a name, tracking
 * text and a list of items, each with its own biz id, item id and picture URL. Four constants give
 * known biz ids. Accessors store and return values as given, without checks or copies.
 */
package com.taobao.htao.android.common.recommend;

import java.util.List;

/**
 * "为你推荐"商品数据
 */
public class RecommendShopInfo {

    private long biz_id;
    private String biz_name;
    private String trackInfo;
    /**
     * Null until set. The getter returns this same list object, so changes through it change this
     * holder.
     */
    private List<RecommendShopItem> itemList;

    /**
     * Known biz id values. Nothing in this class checks biz_id against them.
     */
    public static final long BIZ_TYPE_YOU_HAO_HUO = 1001L;

    public static final long BIZ_TYPE_JI_YOU_JIA = 1002L;

    public static final long BIZ_TYPE_TAO_QING_CANG = 1003L;

    public static final long BIZ_TYPE_TIAN_TIAN_TE_JIA = 1004L;

    public long getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(long biz_id) {
        this.biz_id = biz_id;
    }

    public String getBiz_name() {
        return biz_name;
    }

    public void setBiz_name(String biz_name) {
        this.biz_name = biz_name;
    }

    public String getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    public List<RecommendShopItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<RecommendShopItem> itemList) {
        this.itemList = itemList;
    }

    /**
     * One recommended item, carrying its own biz id next to the item id and image URL.
     */
    public static class RecommendShopItem {

        private long bizId;
        private long itemId;
        private String pic_url;

        public long getBizId() {
            return bizId;
        }

        public void setBizId(long bizId) {
            this.bizId = bizId;
        }

        public long getItemId() {
            return itemId;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

    }
}
