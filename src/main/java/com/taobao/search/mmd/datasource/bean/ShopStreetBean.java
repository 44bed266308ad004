package com.taobao.search.mmd.datasource.bean;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.taobao.search.mmd.util.ParseUtil;

import org.json.JSONObject;

/**
 * The shop street row of a result list: its title, subtitle and picture, the colour of its lines,
 * and whether a tap opens the shop street.
 */
public class ShopStreetBean extends SearchListBaseBean {
    public String title;
    public String subtitle;
    public String imgUrl;
    public int lineColor;
    public boolean click;

    /** The row of a "nt_shopstreet" cell's JSON; its line colour is grey when none is given. */
    @NonNull
    public static ShopStreetBean parse(@NonNull JSONObject object) {
        ShopStreetBean bean = new ShopStreetBean();
        bean.title = object.optString("title");
        bean.subtitle = object.optString("subtitle");
        bean.imgUrl = object.optString("imgUrl");
        bean.lineColor = ParseUtil.parseColor(object.optString("lineColor"), Color.parseColor("#999999"));
        bean.click = object.optBoolean("click");
        return bean;
    }
}
