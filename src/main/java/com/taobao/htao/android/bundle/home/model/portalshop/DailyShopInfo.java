/*
 * Serializable holder for a list of DailyShopDataInfo entries, a moreUrl string and an updateNum
 * string. It is the model object that the portal-shop response data carries.
 */
package com.taobao.htao.android.bundle.home.model.portalshop;

import java.io.Serializable;
import java.util.List;

public class DailyShopInfo implements Serializable{
    /**
     * Entries are DailyShopDataInfo objects; the field stays null until setList is called, so
     * readers must handle a null list as well as an empty one.
     */
    private List<DailyShopDataInfo> list;

    public List<DailyShopDataInfo> getList() {
        return list;
    }

    public void setList(List<DailyShopDataInfo> list) {
        this.list = list;
    }

    private String moreUrl;

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    private String updateNum;

    public String getUpdateNum() {
        return updateNum;
    }

    public void setUpdateNum(String updateNum) {
        this.updateNum = updateNum;
    }


}
