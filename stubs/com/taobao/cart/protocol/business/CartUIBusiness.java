// Stand-in for the cart SDK's list business (com.taobao.cart.protocol.business.CartUIBusiness): builds
// the list rows from the engine's body (valid rows first, the invalid goods with a clear-invalid row
// at the end of the last page, a next-page row otherwise), counts the goods, applies a shop's edit
// state to its rows and collects the checked goods; called members only.
package com.taobao.cart.protocol.business;

import com.taobao.cart.protocol.model.CartClearInvalidComponent;
import com.taobao.cart.protocol.model.CartGoodsComponent;
import com.taobao.cart.protocol.model.CartPageEndComponent;
import com.taobao.cart.protocol.model.CartShopComponent;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;

import java.util.ArrayList;
import java.util.List;

public class CartUIBusiness {

    /** Goods rows of the last list built. */
    public static int GOODS_NUM = 0;

    public static List<Component> getBodyDatas(List<Component> body, boolean isEnd) {
        if (body == null) {
            return null;
        }
        List<Component> rows = new ArrayList<Component>();
        List<Component> invalid = new ArrayList<Component>();
        GOODS_NUM = 0;
        for (Component component : body) {
            if (component instanceof CartGoodsComponent) {
                ItemComponent item = ((CartGoodsComponent) component).getItemComponent();
                if (item != null && !item.isValid()) {
                    invalid.add(component);
                    continue;
                }
                GOODS_NUM++;
                rows.add(component);
            } else if (component instanceof CartShopComponent) {
                rows.add(component);
            }
        }
        if (isEnd) {
            if (!invalid.isEmpty()) {
                rows.add(new CartClearInvalidComponent());
                rows.addAll(invalid);
                GOODS_NUM += invalid.size();
            }
        } else {
            rows.add(new CartPageEndComponent());
        }
        return rows;
    }

    /** The shop's rows (its header and its goods) take the shop's edit state. */
    public static void switchItemEditStatus(List<Component> body, CartShopComponent shop) {
        if (body == null || shop == null) {
            return;
        }
        Component shopComponent = shop.getShopComponent();
        for (Component component : body) {
            if (component instanceof CartShopComponent
                    && ((CartShopComponent) component).getShopComponent() == shopComponent) {
                ((CartShopComponent) component).setEditStatus(shop.getEditStatus());
            } else if (component instanceof CartGoodsComponent) {
                for (Component p = component.getParent(); p != null; p = p.getParent()) {
                    if (p == shopComponent) {
                        ((CartGoodsComponent) component).setEditStatus(shop.getEditStatus());
                        break;
                    }
                }
            }
        }
    }

    /** The checked goods (their ItemComponents), or null when the cart has none loaded. */
    public static List<Component> getCheckedGoodsItems() {
        List<ItemComponent> items = CartEngine.getInstance().getAllItemComponents();
        if (items.isEmpty()) {
            return null;
        }
        List<Component> checked = new ArrayList<Component>();
        for (ItemComponent item : items) {
            if (item.isChecked() && item.isValid()) {
                checked.add(item);
            }
        }
        return checked;
    }

    /** What deleting this item removes: the item. */
    public static List<ItemComponent> getItemDeleteList(ItemComponent itemComponent) {
        List<ItemComponent> list = new ArrayList<ItemComponent>();
        if (itemComponent != null) {
            list.add(itemComponent);
        }
        return list;
    }

    /** Leaving the page unchecks what was checked only for editing: the invalid goods. */
    public static void resetDataCheckStatus() {
        for (ItemComponent item : CartEngine.getInstance().getAllItemComponents()) {
            if (!item.isValid() && item.isChecked()) {
                item.setChecked(false, false);
            }
        }
    }

    /**
     * Whether the loaded rows fill the screen. The SDK measured its list; without that measure
     * here a loaded page counts as filling it, so changes redraw in place.
     */
    public static boolean isFullOfScreen() {
        return true;
    }

    public static void free() {
        GOODS_NUM = 0;
    }
}
