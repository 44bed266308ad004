/*
 * Recomputes cart state locally after selections change, working on the structure and component
 * lists that CartEngine holds for one cart entry. Item checks drive the shop and select-all flags,
 * the footer's count and total, and whether group or shop promotions are kept. The footer helpers
 * find the footer through getFooterComponent and skip their work when it is null.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;

import java.util.List;
import java.util.Locale;

/**
 * 组件之间的业务关系
 */
public class ComponentBizUtil {

    /** 商品所在的组，不在任何组里时为空 */
    public static GroupComponent getItemComponentsGroupComponent(ItemComponent itemComponent) {
        // Starts from the item's parent, not the item itself, and returns the nearest
        // GroupComponent ancestor. A null item also gives null.
        for (Component parent = itemComponent != null ? itemComponent.getParent() : null; parent != null;
             parent = parent.getParent()) {
            if (parent instanceof GroupComponent) {
                return (GroupComponent) parent;
            }
        }
        return null;
    }

    /** 结算栏，尚无数据时为空 */
    public static FooterComponent getFooterComponent(CartFrom from) {
        CartStructure structure = CartEngine.getInstance(from).getStructure();
        if (structure != null) {
            for (Component component : structure.getFooter()) {
                if (component instanceof FooterComponent) {
                    return (FooterComponent) component;
                }
            }
        }
        return null;
    }

    /** 所有有效商品改为选中 */
    public static void refreshAllComponentChangeToCheckedStatus(CartFrom from) {
        for (ItemComponent item : CartEngine.getInstance(from).getAllItemComponents()) {
            if (item.isValid()) {
                // Invalid items keep their current check. The shop and select-all flags are then
                // recomputed to match the new item checks.
                item.setChecked(true, false);
            }
        }
        refreshAllShopAndCheckAllComponentCheckStatus(from);
    }

    /** 店铺与全选的勾选状态跟随其下的有效商品：全部选中时选中 */
    public static void refreshAllShopAndCheckAllComponentCheckStatus(CartFrom from) {
        CartEngine engine = CartEngine.getInstance(from);
        CartStructure structure = engine.getStructure();
        if (structure != null) {
            for (Component component : engine.getAllComponents()) {
                if (component instanceof ShopComponent) {
                    // A shop's flag follows the items under the shop's parent, or under the shop
                    // itself when it has no parent.
                    component.getFields().put("checked", allChecked(engine.getItemComponentsOf(
                            component.getParent() != null ? component.getParent() : component)));
                }
            }
        }
        FooterComponent footer = getFooterComponent(from);
        if (footer != null) {
            // Creates checkAll when it is missing, so the put below never hits null.
            if (footer.getFields().getJSONObject("checkAll") == null) {
                footer.getFields().put("checkAll", new JSONObject());
            }
            footer.getFields().getJSONObject("checkAll").put("checked", allChecked(engine.getAllItemComponents()));
        }
    }

    /**
     * True only when at least one valid item exists and every valid item is checked; invalid items
     * are ignored. For example, checked, checked and an unchecked invalid item give true. A list
     * holding only invalid items gives false.
     */
    private static boolean allChecked(List<ItemComponent> items) {
        int valid = 0;
        for (ItemComponent item : items) {
            if (item.isValid()) {
                valid++;
                if (!item.isChecked()) {
                    return false;
                }
            }
        }
        return valid > 0;
    }

    /** 结算栏的已选件数 */
    public static void refreshRealQuantityWeightAndSubmitComponentInfo(CartFrom from) {
        FooterComponent footer = getFooterComponent(from);
        if (footer == null) {
            return;
        }
        int count = 0;
        for (ItemComponent item : CartEngine.getInstance(from).getAllItemComponents()) {
            if (item.isValid() && item.isChecked()) {
                count++;
            }
        }
        // A fresh object replaces the whole "quantity" entry, so any other keys it held are
        // dropped.
        JSONObject quantity = new JSONObject();
        quantity.put("value", count);
        footer.getFields().put("quantity", quantity);
    }

    /** 结算栏的合计：已选有效商品的现价乘件数（分），及其文字（元） */
    public static void refreshRealPayComponentInfo(CartFrom from) {
        FooterComponent footer = getFooterComponent(from);
        if (footer == null) {
            return;
        }
        long sum = 0;
        for (ItemComponent item : CartEngine.getInstance(from).getAllItemComponents()) {
            if (item.isValid() && item.isChecked() && item.getItemPay() != null) {
                // An item with no quantity component counts as one piece. For example, now 1999
                // with quantity 2, plus now 500 with no quantity, gives 1999*2 + 500 = 4498.
                long quantity = item.getItemQuantity() != null ? item.getItemQuantity().getQuantity() : 1;
                sum += item.getItemPay().getNow() * quantity;
            }
        }
        JSONObject pay = footer.getFields().getJSONObject("pay");
        if (pay == null) {
            pay = new JSONObject();
            footer.getFields().put("pay", pay);
        }
        pay.put("price", sum);
        // Locale.US keeps a dot as the decimal separator, so 4498 becomes "44.98".
        pay.put("priceTitle", String.format(Locale.US, "%.2f", sum / 100.0));
    }

    /** 动态计算（优惠）失败：结算栏按本地价显示，不再显示优惠与跨店优惠 */
    public static void showDynamicCalcErrorFooter(CartFrom from) {
        FooterComponent footer = getFooterComponent(from);
        if (footer == null) {
            return;
        }
        // Cross-shop promotions are cleared first. The total is then recomputed from local prices,
        // and the discount title is emptied.
        footer.cleanDynamicCrossShopPromotions();
        refreshRealPayComponentInfo(from);
        footer.getPay().setTotalDiscountTitle("");
    }

    public static void setFooterDiscountTitle(CartFrom from, String title) {
        FooterComponent footer = getFooterComponent(from);
        // Does nothing when there is no footer or the footer has no pay object.
        if (footer != null && footer.getPay() != null) {
            footer.getPay().setTotalDiscountTitle(title);
        }
    }

    /**
     * 本地改了勾选后，没有选中商品的组与店铺的优惠（组优惠、凑单提示）不再有效，去掉它们；
     * 有去掉的返回 true（列表要重建）
     */
    public static boolean degradeGroupPromotionAndShopPromotion(CartFrom from) {
        CartEngine engine = CartEngine.getInstance(from);
        CartStructure structure = engine.getStructure();
        boolean degraded = false;
        if (structure == null) {
            return false;
        }
        for (Component component : engine.getAllComponents()) {
            // Groups carry their promotion under "groupPromotion" and shops under "coudan". Any
            // other component, or one without its key, is skipped.
            String key = component instanceof GroupComponent ? "groupPromotion"
                    : component instanceof ShopComponent ? "coudan" : null;
            if (key == null || !component.getFields().containsKey(key)) {
                continue;
            }
            boolean anyChecked = false;
            // Shops look at the items of their parent when they have one, and groups always look
            // at their own items.
            for (ItemComponent item : engine.getItemComponentsOf(
                    component.getParent() != null && component instanceof ShopComponent ? component.getParent() : component)) {
                // Validity is not checked here, unlike in allChecked. Any checked item keeps the
                // key.
                anyChecked |= item.isChecked();
            }
            if (!anyChecked) {
                component.getFields().remove(key);
                degraded = true;
            }
        }
        return degraded;
    }
}
