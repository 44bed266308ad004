/*
 * Footer component whose fields hold the check-all state, the pay and quantity objects, and the
 * cross-shop promotion list. Check-all toggling writes its own flag, copies that state onto every
 * valid item through CartEngine, and can send one linkage notice for the footer. reloadPay hands
 * the total recompute for this cart to ComponentBizUtil.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;

/**
 * 购物车底部的结算栏：全选、合计金额与已选件数
 */
public class FooterComponent extends Component {

    public FooterComponent(JSONObject data) {
        super(data);
    }

    /** 结算栏的金额按已选商品重算 */
    public void reloadPay() {
        ComponentBizUtil.refreshRealPayComponentInfo(getCartFrom());
    }

    /** 按已选商品算出的跨店优惠 */
    public java.util.List<DynamicCrossShopPromotion> getDynamicCrossShopPromotions() {
        // Returns null when the key is absent and a fresh list on each call otherwise; after
        // cleanDynamicCrossShopPromotions the result is null.
        com.alibaba.fastjson.JSONArray array = fields.getJSONArray("dynamicCrossShopPromotions");
        if (array == null) {
            return null;
        }
        java.util.List<DynamicCrossShopPromotion> list = new java.util.ArrayList<DynamicCrossShopPromotion>();
        for (int i = 0; i < array.size(); i++) {
            list.add(new DynamicCrossShopPromotion(array.getJSONObject(i)));
        }
        return list;
    }

    public void cleanDynamicCrossShopPromotions() {
        fields.remove("dynamicCrossShopPromotions");
    }

    public CheckAll getCheckAll() {
        // Unlike getPay and getQuantity, this never returns null: a missing checkAll object is
        // created and stored in fields, so later setChecked writes persist.
        return new CheckAll(child("checkAll"));
    }

    public Pay getPay() {
        JSONObject pay = fields.getJSONObject("pay");
        return pay == null ? null : new Pay(pay);
    }

    public Quantity getQuantity() {
        JSONObject quantity = fields.getJSONObject("quantity");
        return quantity == null ? null : new Quantity(quantity);
    }

    private JSONObject child(String key) {
        JSONObject child = fields.getJSONObject(key);
        if (child == null) {
            child = new JSONObject();
            fields.put(key, child);
        }
        return child;
    }

    /** 全选：选中时选中所有有效商品 */
    public class CheckAll {
        private final JSONObject data;

        CheckAll(JSONObject data) {
            this.data = data;
        }

        public boolean isChecked() {
            return data.getBooleanValue("checked");
        }

        public void setChecked(boolean checked, boolean notify) {
            data.put("checked", checked);
            // Items marked invalid keep their own checked state. Each valid item is updated with
            // notify false, so only the single footer notice below is sent.
            for (ItemComponent item : CartEngine.getInstance(getCartFrom()).getAllItemComponents()) {
                if (item.isValid()) {
                    item.setChecked(checked, false);
                }
            }
            if (notify) {
                CartEngine.getInstance(getCartFrom()).notifyLinkageDelegate(FooterComponent.this);
            }
        }
    }

    /** 已选商品件数 */
    public static class Quantity {
        private final JSONObject data;

        Quantity(JSONObject data) {
            this.data = data;
        }

        public int getValue() {
            // Yields 0 when "value" is missing.
            return data.getIntValue("value");
        }
    }
}
