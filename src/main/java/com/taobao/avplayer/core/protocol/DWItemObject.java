package com.taobao.avplayer.core.protocol;

import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.core.IDWObject;

/**
 * One item of a video's goods list, over its JSON data (the values are read under the names of
 * their getters). Without data every value is empty.
 */
public class DWItemObject implements IDWObject {

    private final JSONObject mData;

    public DWItemObject(JSONObject data) {
        mData = data == null ? new JSONObject() : data;
    }

    public String getItemId() {
        return mData.getString("itemId");
    }

    public String getItemTitle() {
        return mData.getString("itemTitle");
    }

    public String getItemPrice() {
        return mData.getString("itemPrice");
    }

    public String getItemPiclUrl() {
        return mData.getString("itemPicUrl");
    }

    public String getItemUrl() {
        return mData.getString("itemUrl");
    }

    public String getItemPromotionIconUrl() {
        return mData.getString("itemPromotionIconUrl");
    }

    public int getItemPromotionIconWidth() {
        return mData.getIntValue("itemPromotionIconWidth");
    }

    public int getItemPromotionIconHeight() {
        return mData.getIntValue("itemPromotionIconHeight");
    }
}
