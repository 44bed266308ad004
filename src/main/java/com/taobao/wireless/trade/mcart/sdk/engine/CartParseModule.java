/*
 * Finds the parsed item components that sit under a given group or bundle component, by that
 * component's id. Both public lookups share one walk: each item from the engine is kept when any
 * ancestor on its parent chain has the id, so results follow the engine's item order.
 */
package com.taobao.wireless.trade.mcart.sdk.engine;

import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析结果的查找：按分组（订单）或店铺（套餐）的组件 id 找其中的商品
 */
public class CartParseModule {

    private final CartEngine engine;

    CartParseModule(CartEngine engine) {
        this.engine = engine;
    }

    public List<ItemComponent> getItemComponentsByOrderId(String orderId) {
        return itemsUnder(orderId);
    }

    public List<ItemComponent> getItemComponentsByBundleId(String bundleId) {
        return itemsUnder(bundleId);
    }

    /**
     * Returns a new list each call, and a null id gives an empty one. An item is added at most
     * once because the walk stops at its first matching ancestor.
     */
    private List<ItemComponent> itemsUnder(String componentId) {
        List<ItemComponent> items = new ArrayList<ItemComponent>();
        if (componentId == null) {
            return items;
        }
        for (ItemComponent item : engine.getAllItemComponents()) {
            for (Component p = item.getParent(); p != null; p = p.getParent()) {
                if (componentId.equals(p.getComponentId())) {
                    items.add(item);
                    break;
                }
            }
        }
        return items;
    }
}
