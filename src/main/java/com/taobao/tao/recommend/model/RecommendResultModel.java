/*
 * Bean without logic; getItemList returns the stored list itself, so changes made through it show
 * in this group.
 */
package com.taobao.tao.recommend.model;

import java.util.List;

/**
 * 一组推荐：组标题（文字或图片）与组内的推荐
 */
public class RecommendResultModel extends BaseModel {

    private String groupTitle;
    private String triggerItemPic;
    /**
     * May be null or empty when a group has no entries, so readers must check before iterating.
     */
    private List<RecommendItemModel> itemList;

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getTriggerItemPic() {
        return triggerItemPic;
    }

    public void setTriggerItemPic(String triggerItemPic) {
        this.triggerItemPic = triggerItemPic;
    }

    public List<RecommendItemModel> getItemList() {
        return itemList;
    }

    public void setItemList(List<RecommendItemModel> itemList) {
        this.itemList = itemList;
    }
}
