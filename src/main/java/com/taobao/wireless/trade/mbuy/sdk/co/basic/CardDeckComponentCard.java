/*
 * Reads one card's name, title, tips and selected value from its JSON object, and builds its check
 * box items from the "items" array on each call.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.ArrayList;
import com.alibaba.fastjson.JSONArray;

/** One card of a card deck: a titled list of check box items, one of them selected. */
public class CardDeckComponentCard {

    protected JSONObject data;

    public CardDeckComponentCard(JSONObject data) {
        // A card needs its JSON, so null is refused at once.
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }

    public String getName() {
        return data.getString("name");
    }

    public String getTitle() {
        return data.getString("title");
    }

    public String getTips() {
        return data.getString("tips");
    }

    public String getSelectedValue() {
        return data.getString("selectedValue");
    }

    /**
     * Builds a fresh list on each call. An absent array gives an empty list, and a null entry
     * stays null at the same index, so positions match the JSON and callers must skip nulls.
     */
    public List<CardDeckComponentCheckBoxItemData> getCheckBoxItems() {
        List<CardDeckComponentCheckBoxItemData> items = new ArrayList<CardDeckComponentCheckBoxItemData>();
        JSONArray array = data.getJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                items.add(item != null ? new CardDeckComponentCheckBoxItemData(item) : null);
            }
        }
        return items;
    }
}
