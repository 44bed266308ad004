/*
 * Rewrites one bundle's component list. Each ShopComponent is replaced by an EditableShopComponent
 * wrapping it, and every other component is kept in its original order. A
 * CartBundleBottomComponent is appended when a shop was seen.
 */
package com.alibaba.android.cart.kit.rule;

import com.alibaba.android.cart.kit.model.CartBundleBottomComponent;
import com.alibaba.android.cart.kit.model.EditableShopComponent;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.PromotionComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.SplitJoinRule;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个套餐（店铺）的行：店铺换成可编辑的店铺行，其余照原样，最后加上套餐的底部行（凑单与优惠）
 */
public class BundleSplitJoinRule implements SplitJoinRule {

    @Override
    public List<Component> execute(List<Component> components, CartFrom from) {
        // The extra slot is for the bottom row.
        List<Component> results = new ArrayList<>(components.size() + 1);
        ShopComponent shop = null;
        PromotionComponent promotion = null;
        for (Component component : components) {
            if (component instanceof ShopComponent) {
                shop = (ShopComponent) component;
                EditableShopComponent row = new EditableShopComponent(from);
                row.setShopComponent(shop);
                results.add(row);
            } else {
                if (component instanceof PromotionComponent) {
                    // If several promotions appear, only the last one is kept for the bottom row.
                    promotion = (PromotionComponent) component;
                }
                results.add(component);
            }
        }
        // For example, [shop S, item A, promotion P] gives [editable S, A, P, bottom(S, P)]. A
        // list with no shop gets no bottom row, and with two shops the bottom row holds the later
        // one.
        if (shop != null) {
            CartBundleBottomComponent bottom = new CartBundleBottomComponent(from);
            bottom.setShopComponent(shop);
            bottom.setPromotionComponent(promotion);
            results.add(bottom);
        }
        return results;
    }
}
