package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.ArrayList;
import com.alibaba.fastjson.JSONArray;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class ActivityComponent extends Component {

    private List<ActivityGift> gifts;

    public ActivityComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public List<ActivityGift> getGifts() {
        if (gifts == null) {
            gifts = new ArrayList<ActivityGift>();
            JSONArray array = fields.getJSONArray("gifts");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    gifts.add(new ActivityGift(array.getJSONObject(i)));
                }
            }
        }
        return gifts;
    }

    public int getMaxGiftQuantity() {
        return fields.getIntValue("maxGiftQuantity");
    }

    public String getName() {
        return fields.getString("name");
    }

    public String getSummary() {
        return fields.getString("summary");
    }

    /** First: whether the chosen gifts fit under the maximum; second: the message when not. */
    public Pair<Boolean, String> isValidQuantity() {
        int selected = 0;
        for (ActivityGift gift : getGifts()) {
            if (gift.isSelected()) {
                selected += gift.getQuantity();
            }
        }
        boolean valid = selected <= getMaxGiftQuantity();
        return new Pair<Boolean, String>(valid, valid ? null : "最多可选" + getMaxGiftQuantity() + "件赠品");
    }

    /**
     * First: whether gifts may be chosen (there is a valid one and the server allows it); second:
     * the text shown in the title when not.
     */
    public Pair<Boolean, String> checkGifts() {
        boolean anyValid = false;
        for (ActivityGift gift : getGifts()) {
            anyValid |= gift.isValid();
        }
        Boolean editable = fields.getBoolean("editable");
        boolean canChoose = anyValid && (editable == null || editable);
        return new Pair<Boolean, String>(canChoose, canChoose ? null : fields.getString("reason"));
    }

    /** Writes the gifts' selection back to the data and tells the page. */
    public void commitGifts() {
        JSONArray array = fields.getJSONArray("gifts");
        List<ActivityGift> gifts = getGifts();
        for (int i = 0; array != null && i < array.size() && i < gifts.size(); i++) {
            array.getJSONObject(i).put("selected", gifts.get(i).isSelected());
        }
        notifyLinkageDelegate();
    }
}
