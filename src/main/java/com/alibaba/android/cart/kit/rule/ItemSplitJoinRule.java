/*
 * Turns a flat list of cart components into display components: item entries are wrapped in goods
 * components chosen by item state, and other entries pass through unchanged. A first loop builds
 * one wrapper (or null) per item in list order. A second loop walks the same list again, swaps
 * each item for the wrapper at the matching position and drops items whose wrapper is null.
 */
package com.alibaba.android.cart.kit.rule;

import com.alibaba.android.cart.kit.model.CartGoodsComponent;
import com.alibaba.android.cart.kit.model.EditableGoodsComponent;
import com.alibaba.android.cart.kit.model.InvalidGoodsComponent;
import com.alibaba.android.cart.kit.model.SkuInvalidGoodsComponent;
import com.alibaba.android.cart.kit.utils.CartUIBusiness;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.SplitJoinRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemSplitJoinRule implements SplitJoinRule {

    @Override
    public List<Component> execute(List<Component> components, CartFrom from) {
        // The reversal happens in place on the caller's list, and both loops and the result follow
        // the reversed order, so for [shop, A, B] the output starts from B.
        Collections.reverse(components); // 翻转components

        CartGoodsComponent group = null;
        List<CartGoodsComponent> groups = new ArrayList<>();
        for (Component component : components) {
            switch (ComponentTag.getComponentTagByDesc(component.getTag())) {
                case ITEM:
                    ItemComponent item = (ItemComponent)component;
                    // Reset for every item so that an untitled invalid item yields null rather
                    // than the wrapper built for the previous item.
                    group = null;
                    // Checks run in this order, so an item matching several predicates gets the
                    // first matching wrapper; an item matching none still becomes editable.
                    if (CartUIBusiness.isSkuInvalidItem(item)) {
                        group = new SkuInvalidGoodsComponent(from); // 新建SkuInvalidGoodsComponent
                    } else if (CartUIBusiness.isValidOrPreBuyItemOrPreSellItem(item)) {
                        group = new EditableGoodsComponent(from); // 新建EditableGoodsComponent
                    } else if (CartUIBusiness.isInvalidItem(item) || CartUIBusiness.isOldJhsPreheatItem(item)) {
                        // An untitled invalid item builds no new wrapper, so group stays null.
                        if (item.getTitle() != null) { // 失效宝贝必须是有title的数据
                            group = new InvalidGoodsComponent(from);
                        }
                    } else {
                        group = new EditableGoodsComponent(from);
                    }

                    if (group != null) {
                        group.setItemComponent(item); // 关联ItemComponent即可
                    }
                    // Null is added too, keeping exactly one entry per item so the index in the
                    // second loop stays aligned; e.g. items [B untitled-invalid, A valid] give
                    // groups [null, Editable(A)], and the results keep only Editable(A).
                    groups.add(group);
                    break;
                default:
                    break;
            }
        }

        // The size is an upper bound, since dropped items shrink the output.
        List<Component> results = new ArrayList<>(components.size());
        int index = 0;
        for (Component component : components) {
            switch (ComponentTag.getComponentTagByDesc(component.getTag())) {
                case ITEM:
                    // 将ItemComponent替换成CartGoodsComponent
                    group = groups.get(index++);
                    if (group != null) {
                        results.add(group);
                    }
                    break;
                default:
                    results.add(component);
                    break;
            }
        }
        return results;
    }
}
