// Stand-in for the cart SDK's row builder registry (com.taobao.android.cart.core.business.CartViewBuilderRegister):
// registers on the cart engine the rules that turn its item and shop components into the list's
// goods and shop rows; called members only.
package com.taobao.android.cart.core.business;

import com.taobao.cart.protocol.model.CartGoodsComponent;
import com.taobao.cart.protocol.model.CartShopComponent;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;
import com.taobao.wireless.trade.mcart.sdk.engine.SplitJoinRule;

import java.util.ArrayList;
import java.util.List;

public class CartViewBuilderRegister {

    public static void registerSplitJoinRule() {
        CartEngine.getInstance().registerSplitJoinRule(ComponentTag.ITEM, new SplitJoinRule() {
            @Override
            public List<Component> execute(List<Component> components, CartFrom from) {
                List<Component> rows = new ArrayList<Component>(components.size());
                for (Component component : components) {
                    rows.add(component instanceof ItemComponent
                            ? new CartGoodsComponent((ItemComponent) component) : component);
                }
                return rows;
            }
        });
        CartEngine.getInstance().registerSplitJoinRule(ComponentTag.SHOP, new SplitJoinRule() {
            @Override
            public List<Component> execute(List<Component> components, CartFrom from) {
                List<Component> rows = new ArrayList<Component>(components.size());
                for (Component component : components) {
                    rows.add(component instanceof ShopComponent
                            ? new CartShopComponent((ShopComponent) component) : component);
                }
                return rows;
            }
        });
    }
}
