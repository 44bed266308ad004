package com.taobao.wireless.trade.mbuy.sdk.co.biz;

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

    public boolean isValidQuantity() {
        int selected = 0;
        for (ActivityGift gift : getGifts()) {
            if (gift.isSelected()) {
                selected += gift.getQuantity();
            }
        }
        return selected <= getMaxGiftQuantity();
    }

    public void checkGifts() {
        JSONArray array = fields.getJSONArray("gifts");
        List<ActivityGift> gifts = getGifts();
        for (int i = 0; array != null && i < array.size() && i < gifts.size(); i++) {
            array.getJSONObject(i).put("selected", gifts.get(i).isSelected());
        }
        notifyLinkageDelegate();
    }
}
