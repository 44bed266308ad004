/*
 * One stored self-help menu row; getContentValues turns the three fields into ContentValues keyed
 * by the WxSelfHelpMenu column names for an insert or update.
 */
package com.alibaba.mobileim.lib.model.selfhelpmenu;

import android.content.ContentValues;

import com.alibaba.mobileim.lib.model.datamodel.IDBModel;
import com.alibaba.mobileim.lib.model.provider.SelfHelpMenuConstant;

/**
 * 自助菜单表的一行：店铺会话id、菜单原始 JSON 和更新时间
 */
public class SelfHelpMenuDBModel implements IDBModel {
    private String shopId;
    private String menuJson;
    private long lastUpdateTime;

    @Override
    public ContentValues getContentValues() {
        // Builds a new ContentValues on each call with all three columns; unset strings are stored
        // as null and an unset time as 0.
        ContentValues values = new ContentValues();
        values.put(SelfHelpMenuConstant.WxSelfHelpMenu.SHOP_CONVERSATION_ID, shopId);
        values.put(SelfHelpMenuConstant.WxSelfHelpMenu.SELF_MENU_JSON, menuJson);
        values.put(SelfHelpMenuConstant.WxSelfHelpMenu.LAST_UPDATE_TIME, lastUpdateTime);
        return values;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getMenuJson() {
        return menuJson;
    }

    public void setMenuJson(String menuJson) {
        this.menuJson = menuJson;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
