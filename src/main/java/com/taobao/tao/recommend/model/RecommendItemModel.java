/*
 * Plain bean in which every getter returns the stored value as is and every setter accepts null
 * without checks; the int type field decides how an entry is read.
 */
package com.taobao.tao.recommend.model;

import java.util.Map;

/**
 * 一条推荐：宝贝（type 为其它值）、会场（type 2）或店铺活动（type 3）
 */
public class RecommendItemModel extends BaseModel {

    /**
     * An unset type stays 0; since only 2 and 3 are special, such an entry counts as an item.
     */
    private int type;
    private String itemId;
    private String title;
    private String picUrl;
    private String targetUrl;
    /**
     * Prices are kept as text, so any formatting or arithmetic is left to whoever reads them.
     */
    private String normalPrice;
    private String marketPrice;
    private String triggerItem;
    /**
     * A value such as "new,hot" names two tags; each name can be looked up in the result's tagMap,
     * which is keyed by tag name.
     */
    private String tag;
    /**
     * Holds untyped extra values; the getter returns the same map object that was set.
     */
    private Map<String, Object> extMap;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(String normalPrice) {
        this.normalPrice = normalPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getTriggerItem() {
        return triggerItem;
    }

    public void setTriggerItem(String triggerItem) {
        this.triggerItem = triggerItem;
    }

    /** 标签名，多个时以逗号分隔 */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Map<String, Object> getExtMap() {
        return extMap;
    }

    public void setExtMap(Map<String, Object> extMap) {
        this.extMap = extMap;
    }
}
