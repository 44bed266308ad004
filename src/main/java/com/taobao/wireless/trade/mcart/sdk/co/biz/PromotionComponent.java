/*
 * Promotion component that exposes its title list from the inherited fields.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺或一组商品的优惠：优惠标题
 */
public class PromotionComponent extends Component {

    public PromotionComponent(JSONObject data) {
        super(data);
    }

    public List<String> getTitles() {
        // Never returns null: a missing array gives an empty list, and each call builds a new
        // list, so changes to it do not reach fields.
        JSONArray titles = fields.getJSONArray("titles");
        List<String> result = new ArrayList<String>();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                result.add(titles.getString(i));
            }
        }
        return result;
    }
}
