/*
 * Static helpers over parsed cart components, each reading cart state through the engine singleton
 * chosen by the CartFrom argument. getRelationItems climbs from an item to its parent group and,
 * for relation groups, asks the parse module for that group's items minus the given one.
 * getItemComponentsByBundleId climbs from a shop to its bundle and asks the Mtop engine for the
 * bundle's items. The two flag checks accept any Component and answer false for anything that is
 * not an ItemComponent, including null.
 */
package com.alibaba.android.cart.kit.core;

import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.co.biz.BundleComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineContext;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.engine.CartParseModule;

import java.util.ArrayList;
import java.util.List;

public class CartBizUtil {
    private CartBizUtil() {
    }

    /**
     * 根据一个item co 获取包含在一个组合下的其他item co
     *
     * @param cartFrom
     * @param itemComponent
     * @return list of ItemComponent
     */
    public static List<ItemComponent> getRelationItems(CartFrom cartFrom, ItemComponent itemComponent) {
        // Stays null unless the item belongs to a relation group whose lookup returns a non-empty
        // list; a group containing only this item yields an empty list rather than null.
        List<ItemComponent> relationItemComponentList = null;

        CartEngineContext engineContext = CartEngine.getInstance(cartFrom).getContext();
        if (null != engineContext && null != itemComponent) {

            Component parentCo = itemComponent.getParent();
            boolean isRelationItem = false;
            if (parentCo instanceof GroupComponent) {
                GroupComponent groupComponent = (GroupComponent) parentCo;
                isRelationItem = groupComponent.getIsRelationItem();
            }

            if (isRelationItem) {

                CartParseModule parseModule = CartEngine.getInstance(cartFrom).getParseModule();

                if (null != parseModule) {
                    GroupComponent groupComponent = (GroupComponent) parentCo;
                    // The group's component id is the key passed to the order-id lookup.
                    List<ItemComponent> componentList = parseModule.getItemComponentsByOrderId(groupComponent.getComponentId());

                    if (null != componentList && componentList.size() > 0) {
                        // Drops the queried item itself so only its companions are returned; this
                        // removes it from the list the parse module handed back.
                        componentList.remove(itemComponent);
                        relationItemComponentList = componentList;
                    }
                }

            }

        }
        return relationItemComponentList;
    }

    public static List<Component> getItemComponentsByBundleId(CartFrom cartFrom, ShopComponent shopComponent) {
        String bundleId = null;
        Component shopParentComponent = shopComponent.getParent();
        // If the shop's parent is not a bundle, bundleId stays null and null is still passed to
        // the engine lookup; shopComponent itself must be non-null.
        if (shopParentComponent != null
                && ComponentTag.getComponentTagByDesc(shopParentComponent.getTag()) == ComponentTag.BUNDLE
                && shopParentComponent instanceof BundleComponent) {

            BundleComponent bundleComponent = (BundleComponent) shopParentComponent;
            bundleId = bundleComponent.getComponentId();
        }

        List<ItemComponent> listItem =  CartEngineForMtop.getInstance(cartFrom).getItemComponentIdsByBundleId(bundleId);
        List<Component> listCom = null;
        if (listItem != null) {
            // Copied element by element because Java generics do not let a List<ItemComponent> be
            // returned as a List<Component>; a null engine result stays null.
            listCom = new ArrayList<Component>(listItem.size());
            for (Component comp : listItem) {
                listCom.add(comp);
            }
        }
        
        return listCom;
    }


    /**
     * 是否是优先购
     *
     * @param component
     * @return
     */
    public static boolean isPriorityBuyItem(Component component) {
        boolean result = false;
        if (component instanceof ItemComponent) {
            ItemComponent itemCo = (ItemComponent) component;
            // An item with no extra data counts as not priority-buy.
            result = itemCo.getItemExtra() != null && itemCo.getItemExtra().isPriorityBuy();
        }

        return result;
    }

    /**
     * 是否是预售
     *
     * @param component
     * @return
     */
    public static boolean isPreSellItem(Component component) {
        boolean result = false;
        if (component instanceof ItemComponent) {
            ItemComponent itemCmp = (ItemComponent) component;
            result = itemCmp.isPreSell();
        }
        return result;
    }
}
