/*
 * Exposes an item's display data from the fields: title, picture, activity and gift icons, and sku
 * text. It also builds two nested views on demand, the sku level rows and the tag icons. Each call
 * wraps the current JSON again and keeps nothing between calls.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.ItemIcons;
import java.util.List;
import java.util.ArrayList;
import com.alibaba.fastjson.JSONArray;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.SkuLevelInfo;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class ItemInfoComponent extends Component {

    public ItemInfoComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getActivityIcon() {
        return fields.getString("activityIcon");
    }

    public String getActivityIcon2() {
        return fields.getString("activityIcon2");
    }

    public String getGiftIcon() {
        return fields.getString("giftIcon");
    }

    public String getPic() {
        return fields.getString("pic");
    }

    public String getSkuInfo(boolean trim) {
        String skuInfo = fields.getString("skuInfo");
        // Trims only when asked and when the text exists; a missing skuInfo stays null either way.
        return skuInfo != null && trim ? skuInfo.trim() : skuInfo;
    }

    public List<SkuLevelInfo> getSkuLevelInfos() {
        // Never null: a missing skuLevel array gives an empty list. A null element in the array
        // makes SkuLevelInfo throw IllegalStateException.
        List<SkuLevelInfo> infos = new ArrayList<SkuLevelInfo>();
        JSONArray array = fields.getJSONArray("skuLevel");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                infos.add(new SkuLevelInfo(array.getJSONObject(i)));
            }
        }
        return infos;
    }

    public String getTitle() {
        return fields.getString("title");
    }

    public ItemIcons getItemIcons() {
        JSONObject icons = fields.getJSONObject("icons");
        // Null when there is no icons object, since ItemIcons rejects null.
        return icons != null ? new ItemIcons(icons) : null;
    }
}
