/*
 * Builds the JSON body of an asynchronous cart request from the action and the components it acts
 * on.
 */
package com.taobao.wireless.trade.mcart.sdk.engine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ActionType;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;

import java.util.List;

/**
 * 异步请求的数据：操作（operate）、所操作组件的字段（items），allChecked 时带上它们的购物车 id（checkedItems）
 */
public class CartSubmitModule {

    /**
     * Null lists and null entries are skipped. Each other component's data goes into items, and
     * item components also give their cart id. Example: one non-item component and two items with
     * allChecked yield three items entries and two checkedItems ids. Without allChecked the ids
     * are collected but never sent.
     */
    public JSONObject generateAsyncRequestData(List<Component> components, ActionType actionType, boolean allChecked) {
        JSONObject data = new JSONObject();
        data.put("operate", actionType.getDesc());
        JSONArray items = new JSONArray();
        JSONArray checked = new JSONArray();
        if (components != null) {
            for (Component component : components) {
                if (component != null) {
                    items.add(component.getData());
                    if (component instanceof ItemComponent) {
                        checked.add(((ItemComponent) component).getCartId());
                    }
                }
            }
        }
        data.put("items", items);
        if (allChecked) {
            data.put("checkedItems", checked);
        }
        return data;
    }
}
