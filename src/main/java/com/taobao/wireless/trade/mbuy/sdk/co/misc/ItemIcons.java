/*
 * Wraps an item's icons JSON and turns its main array into IconExt views, each giving one tag's
 * text and colors.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.misc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The service tags of an item ("main": the ones shown under it). */
public class ItemIcons {

    /** One tag: its text and colors. */
    public static class IconExt {

        protected JSONObject data;

        public IconExt(JSONObject data) {
            // Accepts data as given; null elements are filtered by getIconMainList before
            // construction.
            this.data = data;
        }

        public String getText() {
            return data.getString("text");
        }

        public String getBgColor() {
            return data.getString("bgColor");
        }

        public String getBorderColor() {
            return data.getString("borderColor");
        }
    }

    protected JSONObject data;

    public ItemIcons(JSONObject data) {
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }

    /** Null when the answer has no main tags. */
    public List<IconExt> getIconMainList() {
        JSONArray array = data.getJSONArray("main");
        if (array == null) {
            // Returns null, not an empty list, when main is absent, so callers can tell no tags
            // from an empty tag array.
            return null;
        }
        List<IconExt> list = new ArrayList<IconExt>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject icon = array.getJSONObject(i);
            // Null elements are skipped, so the list can be shorter than the array: two entries
            // with the second one null give one tag.
            if (icon != null) {
                list.add(new IconExt(icon));
            }
        }
        return list;
    }
}
