/*
 * Wraps one gift activity's JSON and builds one ActivityGift per element of its "gifts" array.
 * isValidQuantity adds up the quantities of the selected gifts and checks the sum against
 * "maxGiftQuantity".
 */
package com.taobao.android.purchase.ext.event.panel.gift;

import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠品活动：活动数据（data）与其中的赠品（gifts 与 data 中的赠品共用同一份 JSON，选择直接写回 data）
 */
public class ActivityComponent {

    public JSONObject data;

    public List<ActivityGift> gifts = new ArrayList<>();

    public ActivityComponent(JSONObject data) {
        this.data = data;
        // A null data or a missing "gifts" array leaves gifts empty.
        JSONArray array = data != null ? data.getJSONArray("gifts") : null;
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                ActivityGift gift = new ActivityGift();
                gift.data = array.getJSONObject(i);
                gifts.add(gift);
            }
        }
    }

    public int getMaxGiftQuantity() {
        return data.getIntValue("maxGiftQuantity");
    }

    public String getDescription() {
        return data.getString("description");
    }

    /**
     * first：选中的赠品件数是否不超过上限；second：超过时的提示
     */
    public Pair<Boolean, String> isValidQuantity() {
        int selected = 0;
        for (ActivityGift gift : gifts) {
            if (gift.isSelected()) {
                try {
                    selected += Integer.parseInt(gift.getQuantity());
                } catch (NumberFormatException e) {
                    // A quantity that is null or not a number counts as one piece.
                    selected += 1;
                }
            }
        }
        // With a missing "maxGiftQuantity" the limit is 0, so any selected gift fails. Example:
        // selected quantities "2" and "x" with a limit of 2 sum to 3, which is invalid.
        boolean valid = selected <= getMaxGiftQuantity();
        return new Pair<Boolean, String>(valid, valid ? null : "最多可选" + getMaxGiftQuantity() + "件赠品");
    }
}
