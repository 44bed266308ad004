/*
 * Turns the cart engine's body component list into the ordered list the cart UI shows, and answers
 * questions about items in that list. getBodyDatas sorts each body component into a displayed list
 * or an invalid list, adds bundle separators and a clear-invalid header, then hands both lists to
 * resort. resort moves the page-end and header entries, appends the sorted invalid goods after the
 * valid ones, sets corner types and isLastOne flags, and recounts GOODS_NUM. The other public
 * methods read the structure held by CartEngineForMtop.getInstance(cartFrom) to collect checked
 * items, invalid items, delete lists and the invalid-item recommendation URL, using the predicate
 * helpers at the bottom to decide which bucket an item falls into.
 */
package com.alibaba.android.cart.kit.utils;

import android.text.TextUtils;

import com.alibaba.android.cart.kit.model.CartBundleBottomComponent;
import com.alibaba.android.cart.kit.model.CartBundleLineComponent;
import com.alibaba.android.cart.kit.model.CartClearInvalidComponent;
import com.alibaba.android.cart.kit.model.CartGoodsComponent;
import com.alibaba.android.cart.kit.model.CartPageEndComponent;
import com.alibaba.android.cart.kit.model.CartShopComponent;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.BundleComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartStructure;
import com.taobao.wireless.trade.mcart.sdk.co.biz.Coudan;
import com.taobao.wireless.trade.mcart.sdk.co.biz.FoldingBarComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.PromotionComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.utils.CartManageUtil;

import java.util.ArrayList;
import java.util.List;

public class CartUIBusiness {

    /**
     * Count of goods entries in the last list built by resort. It is static, so all callers share
     * it, and each resort call resets it to zero and counts again.
     */
    public static int GOODS_NUM = 0;

    /**
     * Returns null when the engine for cartFrom has no structure or its body is empty. Otherwise
     * it returns the checked items picked by getCheckedGoodsItemsInternal, which may be an empty
     * list.
     */
    public static List<Component> getCheckedGoodsItems(CartFrom cartFrom) {
        List<Component> result = null;
        if (CartEngineForMtop.getInstance(cartFrom).getCartStructureData() != null) {
            List<Component> bodyComponent = CartEngineForMtop.getInstance(cartFrom)
                .getCartStructureData().getBody();
            if (bodyComponent != null && bodyComponent.size() > 0) {
                result = getCheckedGoodsItemsInternal(bodyComponent);
            }
        }
        return result;
    }

    /**
     * Collects the ItemComponent, not the wrapping CartGoodsComponent, of each checked goods
     * entry, in body order. While CartManageUtil.isManaging() is on, an item counts if it is
     * valid, pre-buy, pre-sell or SKU-invalid; otherwise only valid items count. Other component
     * types are skipped.
     */
    private static List<Component> getCheckedGoodsItemsInternal(List<Component> body) {
        if (body == null) {
            return null;
        }
        List<Component> backupList = new ArrayList<Component>(body.size());
        for (Component goodsCom : body) {
            if (goodsCom instanceof CartGoodsComponent) {
                CartGoodsComponent component = (CartGoodsComponent) goodsCom;
                if (component.getItemComponent() != null && component.getItemComponent().isChecked()) {
                    if (CartManageUtil.isManaging() && isValidOrPreBuyItemOrPreSellItem(
                        component.getItemComponent())) {// 编辑态，有效、预售、或者预购
                        backupList.add(component.getItemComponent());
                    } else if (component.getItemComponent().isValid() && !CartManageUtil
                        .isManaging()) {// 非编辑态，有效商品
                        backupList.add(component.getItemComponent());
                    } else if (CartManageUtil.isManaging() && isSkuInvalidItem(
                        component.getItemComponent())) {// 编辑态且库存为0但时间有效商品
                        backupList.add(component.getItemComponent());
                    }

                }
            }

        }
        return backupList;
    }

    /**
     * Returns the items to delete together with itemComponent. When its parent is a GroupComponent
     * flagged as a relation item, the engine supplies all items of that group by the group's
     * component id, so they are removed as one; otherwise the list holds only the item itself. A
     * null item gives an empty list.
     */
    public static List<ItemComponent> getItemDeleteList(ItemComponent itemComponent) {
        List<ItemComponent> deleteList = new ArrayList<ItemComponent>();
        if (itemComponent != null) {
            Component itemParentComponent = itemComponent.getParent();
            if (itemParentComponent != null && itemParentComponent instanceof GroupComponent) {
                GroupComponent groupComponent = (GroupComponent) itemParentComponent;
                if (groupComponent.getIsRelationItem()) {
                    deleteList = CartEngineForMtop.getInstance(itemComponent.getCartFrom())
                        .getItemComponentIdsByOrderId(groupComponent.getComponentId());
                } else {
                    deleteList.add(itemComponent);
                }
            } else {
                deleteList.add(itemComponent);
            }
        }
        return deleteList;
    }

    /**
     * Falls back to CartFrom.DEFAULT_CLIENT when the entry or its item is null, so the engine
     * lookup still has a key.
     */
    private static CartFrom getCartGoodsComponentCartFrom(CartGoodsComponent cartGoodsComponent) {
        CartFrom from = CartFrom.DEFAULT_CLIENT;
        if (cartGoodsComponent != null && cartGoodsComponent.getItemComponent() != null) {
            from = cartGoodsComponent.getItemComponent().getCartFrom();
        }
        return from;
    }

    /**
     * Builds the recommendation URL for a tapped invalid item. It starts from the engine's base
     * URL and adds the ttid and invalidItems parameters. Then come the tapped item's invalid-item
     * parameter id and comma-separated ids of other invalid items, with the forward pass stopping
     * at ten ids in all. Extra ids are added only when the cart holds at least two invalid
     * entries.
     */
    public static String getInvalidRecommendUrl(CartGoodsComponent invalidItem, String ttid) {
        String invalidRecommendUrl = CartEngineForMtop
            .getInstance(getCartGoodsComponentCartFrom(invalidItem)).getInvalidItemRecommendUrl();
        // ttid and the parameter ids are appended as given, with no URL encoding.
        invalidRecommendUrl += "ttid=" + ttid + "&invalidItems=";
        String invalidItemId = "";
        if (invalidItem != null && invalidItem.getItemComponent() != null) {
            invalidItemId = invalidItem.getItemComponent().getItemId();
            invalidRecommendUrl += invalidItem.getItemComponent().getInvalidItemParamId();
        }
        CartStructure cartStructure = CartEngineForMtop
            .getInstance(getCartGoodsComponentCartFrom(invalidItem)).getCartStructureData();
        if (cartStructure != null) {
            List<CartGoodsComponent> invalidItems = getInvalidDatas(cartStructure.getBody());
            if (invalidItems != null && invalidItems.size() >= 2) {
                // Position of the tapped item among the invalid entries. If no item id matches, it
                // stays 0 and the list is read from its head.
                int invalidPosition = 0;
                for (int i = 0; i < invalidItems.size(); i++) {
                    CartGoodsComponent cartGoodsComponent = invalidItems.get(i);
                    if (cartGoodsComponent != null && cartGoodsComponent.getItemComponent() != null
                        && invalidItemId
                        .equals(cartGoodsComponent.getItemComponent().getItemId())) {
                        invalidPosition = i;
                    }
                }
                // Counts the ids already appended, starting at 1 for the tapped item, and the
                // forward pass takes at most nine entries after it. With 15 invalid items and the
                // tap at index 3, endPosition is min(15, 13) = 13, so indexes 4 to 12 are added,
                // the count reaches 10 and no wrap happens.
                int invalidItemNum = 1;
                int endPosition = Math.min(invalidItems.size(), invalidPosition + 10);
                for (int i = invalidPosition + 1; i < endPosition; i++) {
                    CartGoodsComponent cartGoodsComponent = invalidItems.get(i);
                    if (cartGoodsComponent != null
                        && cartGoodsComponent.getItemComponent() != null) {
                        invalidRecommendUrl += ","
                            + cartGoodsComponent.getItemComponent().getInvalidItemParamId();
                        invalidItemNum++;
                    }
                }
                if (invalidItemNum < 10) {
                    // Wrap to the head of the list for items before the clicked one. With 6
                    // invalid items and the click at index 4, the forward pass adds index 5 (count
                    // 2), then this bound is min(4, 8) = 4, so indexes 0 to 3 follow. This pass
                    // does not update invalidItemNum.
                    endPosition = Math.min(invalidPosition, 10 - invalidItemNum);
                    for (int i = 0; i < endPosition; i++) {
                        CartGoodsComponent cartGoodsComponent = invalidItems.get(i);
                        if (cartGoodsComponent != null
                            && cartGoodsComponent.getItemComponent() != null) {
                            invalidRecommendUrl += ","
                                + cartGoodsComponent.getItemComponent().getInvalidItemParamId();
                        }
                    }
                }
            }
        }
        return invalidRecommendUrl;
    }

    /**
     * Marks each batch-removable invalid goods entry as checked and returns their ItemComponents
     * for deletion. Returns null when the engine holds no structure. Entries that cannot be batch
     * removed are neither checked nor returned.
     */
    public static List<Component> getAllInvalidGoods(CartFrom cartFrom) {
        CartStructure cartStructure = CartEngineForMtop.getInstance(cartFrom).getCartStructureData();
        List<Component> deleteList = null;
        if (cartStructure != null) {
            List<CartGoodsComponent> invalidList = CartUIBusiness
                .getInvalidDatas(cartStructure.getBody());
            if (invalidList != null) {
                deleteList = new ArrayList<Component>();
                for (int i = 0; i < invalidList.size(); i++) {

                    CartGoodsComponent cartGoodsComponent = invalidList.get(i);
                    if (cartGoodsComponent != null && cartGoodsComponent.getItemComponent() != null
                        && cartGoodsComponent.getItemComponent().isCanBatchRemove()) {
                        //把无效的全部选中
                        cartGoodsComponent.getItemComponent().setChecked(true, false);
                        deleteList.add(cartGoodsComponent.getItemComponent());
                    }

                }
            }
        }
        return deleteList;
    }

    /**
     * Builds the display list for one page of body components. SKU-invalid items and valid,
     * pre-buy or pre-sell items are tested first and kept as rows. Only then do goods that are
     * invalid and batch-removable, or whose parent id contains "invalid", move to the invalid
     * list. Groups are kept only if they are relation items, carry a group promotion or have a
     * non-empty title. Returns null for null input.
     */
    public static List<Component> getBodyDatas(List<Component> bodyComponents, boolean isEnd,
                                               CartFrom cartFrom) {
        if (bodyComponents == null) {
            return null;
        }
        // Set once the clear-invalid header has been inserted at an invalid BundleComponent, so
        // the fallback after the loop does not add a second one.
        boolean addClearInvalidBeforEnd = false;
        List<Component> datalist = new ArrayList<Component>();
        List<Component> invalidlist = new ArrayList<Component>();
        for (int i = 0; i < bodyComponents.size(); i++) {

            Component component = bodyComponents.get(i);
            if (component == null) {
                continue;
            }
            if (component instanceof CartShopComponent) {
                // Shop rows open a card, so they take TOP corners.
                component.setCornerType(Component.CornerType.TOP);
                datalist.add(component);

            } else if (component instanceof CartGoodsComponent) {
                CartGoodsComponent cartGoodsComponent = (CartGoodsComponent) component;
                if (isSkuInvalidItem(cartGoodsComponent.getItemComponent())) {
                    //库存为0无效商品，归类于有效
                    datalist.add(component);
                } else if (isValidOrPreBuyItemOrPreSellItem(cartGoodsComponent.getItemComponent())) {
                    datalist.add(component);
                } else if (isInvalidItem(cartGoodsComponent.getItemComponent())) {
                    //不能预购的商品，放在一起
                    invalidlist.add(component);

                } else if (isOldJhsPreheatItem(cartGoodsComponent.getItemComponent())) {
                    invalidlist.add(component);
                } else {
                    //有效
                    datalist.add(component);
                }
            } else if (component instanceof GroupComponent) {
                GroupComponent component2 = (GroupComponent) component;
                if (component2.getIsRelationItem()) {
                    datalist.add(component2);
                    continue;
                }
                if (component2.getGroupPromotion() != null) {
                    datalist.add(component2);
                    continue;
                } else if (!TextUtils.isEmpty(component2.getTitle())) {
                    datalist.add(component2);
                    continue;
                }
            } else if (component instanceof CartBundleBottomComponent) {
                // A bundle bottom that shows a coudan or promotion footer becomes the bundle's
                // bottom-rounded last row, and the goods before it is flagged last in its group.
                // Otherwise the previous row itself takes the BOTTOM corner.
                if (isCoudan((CartBundleBottomComponent) component) || isPromotion(
                    (CartBundleBottomComponent) component)) {

                    if (datalist.size() > 0
                        && datalist.get(datalist.size() - 1) instanceof CartGoodsComponent) {
                        ((CartGoodsComponent) datalist.get(datalist.size() - 1))
                            .setIsLastOneInGroup(true);
                    }
                    datalist.add(component);
                    component.setCornerType(Component.CornerType.BOTTOM);

                } else if (datalist.size() > 0) {

                    datalist.get(datalist.size() - 1).setCornerType(Component.CornerType.BOTTOM);
                }
                // Each bundle bottom, shown or not, is followed by a separator line. resort relies
                // on it to flag the goods right before it as the last one.
                datalist.add(new CartBundleLineComponent(component.getCartFrom()));//归档

            } else if (component instanceof BundleComponent) {
                BundleComponent bundleComponent = (BundleComponent) component;
                // An invalid bundle marks where invalid goods start. On the final page, the
                // clear-invalid header is inserted at this point in the list.
                if (!bundleComponent.isValid()) {
                    if (isEnd) {
                        addClearInvalidBeforEnd = true;
                        addClearInvalidComponent(datalist, cartFrom);
                    }
                }
            } else if (component instanceof CartPageEndComponent) {
                datalist.add(component);
            } else if (component instanceof FoldingBarComponent) {
                datalist.add(component);
            }

        }

        // Fallback for when invalid goods were found but no invalid bundle placed the header: the
        // header goes after all valid rows.
        if (!addClearInvalidBeforEnd && invalidlist.size() > 0) {
            //增加批量清楚无效宝贝
            addClearInvalidComponent(datalist, cartFrom);

        }
        // Before the last page, invalid goods are dropped. resort then also drops the header
        // because the invalid list is null, so invalid goods appear only once the end is reached.
        if (!isEnd) {
            invalidlist = null;
        }
        return resort(datalist, invalidlist);

    }

    /**
     * Appends a clear-invalid header with TOP corners; resort later sets its count and decides
     * whether it stays.
     */
    private static void addClearInvalidComponent(List<Component> datalist, CartFrom cartFrom) {
        if (datalist != null) {
            CartClearInvalidComponent clearInvalidComponent = new CartClearInvalidComponent(
                cartFrom);
            clearInvalidComponent.setHasInvalid(true);
            clearInvalidComponent.setCornerType(Component.CornerType.TOP);
            datalist.add(clearInvalidComponent);
        }

    }

    /**
     * Returns each goods entry whose item is not valid, in body order, whether or not it can be
     * batch removed. Unlike isInvalidItem, it ignores isCanBatchRemove. The result is an empty
     * list when there are none and null only for null input.
     */
    public static List<CartGoodsComponent> getInvalidDatas(List<Component> bodyComponents) {
        if (bodyComponents == null) {
            return null;
        }
        List<CartGoodsComponent> datalist = new ArrayList<CartGoodsComponent>();

        for (int i = 0; i < bodyComponents.size(); i++) {

            Component component = bodyComponents.get(i);
            if (component == null) {
                continue;
            }
            if (component instanceof CartGoodsComponent) {
                CartGoodsComponent cartGoodsComponent = (CartGoodsComponent) component;
                //不能预购的商品，放在一起
                if (cartGoodsComponent.getItemComponent() != null && !cartGoodsComponent
                    .getItemComponent().isValid()) {
                    datalist.add(cartGoodsComponent);
                }

            }

        }
        return datalist;

    }

    /**
     * 排序无效商品列表，不能批量清理的排在前面，能批量清理的排后面
     */
    private static List<Component> sortInvalid(List<Component> invalid) {
        // Stable two-pass split: with [A removable, B not, C removable] the result is [B, A, C].
        // Only CartGoodsComponent entries are kept, which is all that getBodyDatas puts in the
        // invalid list.
        if (invalid == null) {
            return null;
        }
        //不能批量清理的，排在前面
        List<Component> tempList = new ArrayList<Component>(invalid.size());
        for (Component component : invalid) {
            if (component instanceof CartGoodsComponent) {
                CartGoodsComponent cartGoodsComponent = (CartGoodsComponent) component;
                if (!cartGoodsComponent.getItemComponent().isCanBatchRemove()) {
                    tempList.add(cartGoodsComponent);
                }
            }
        }

        //能批量清理的，排在后面
        for (Component component : invalid) {
            if (component instanceof CartGoodsComponent) {
                CartGoodsComponent cartGoodsComponent = (CartGoodsComponent) component;
                if (cartGoodsComponent.getItemComponent().isCanBatchRemove()) {
                    tempList.add(cartGoodsComponent);
                }
            }
        }
        return tempList;
    }

    /**
     * 重新排序，把失效商品放在最后面
     */
    private static List<Component> resort(List<Component> valid, List<Component> invalid) {

        // Rebuilds the list in three stages. Page-end and clear-invalid entries are pulled out of
        // the valid list to be placed later, each separator flags the goods just before it as
        // last, and each group flags the goods before it in the valid list as last in its group.
        // Invalid goods then follow the header, sorted, and the page end goes last. GOODS_NUM
        // counts each valid and invalid goods entry added.
        CartGoodsComponent lastGoodsComponent = null;
        //end组件留在最后排序
        CartPageEndComponent end = null;
        //批量清除无效组件
        CartClearInvalidComponent clearInvalid = null;
        List<Component> resort = new ArrayList<Component>(valid.size());
        GOODS_NUM = 0;

        for (Component component : valid) {
            if (component instanceof CartPageEndComponent) {
                end = ((CartPageEndComponent) component);
            } else if (component instanceof CartClearInvalidComponent) {
                clearInvalid = ((CartClearInvalidComponent) component);
            } else if (component instanceof CartBundleLineComponent) {
                //上一商品是最后一个
                resort.add(component);
                // resort.size() - 2 is the entry just before the separator just added. Only when
                // that entry is the latest goods is it the last of its bundle.
                if (lastGoodsComponent != null && resort.size() > 1
                    && resort.get(resort.size() - 2) == lastGoodsComponent) {
                    lastGoodsComponent.setIsLastOne(true);
                }
            } else {
                //计算商品数
                if (component instanceof CartGoodsComponent) {
                    lastGoodsComponent = (CartGoodsComponent) component;
                    GOODS_NUM++;
                }
                if (component instanceof GroupComponent) {
                    // indexOf finds the group's first occurrence in the valid list, so the flag
                    // goes to the goods that came right before that occurrence.
                    int index = valid.indexOf(component);
                    if ((index - 1 >= 0) && (valid.get(index - 1) instanceof CartGoodsComponent)) {
                        ((CartGoodsComponent) valid.get(index - 1)).setIsLastOneInGroup(true);
                    }

                }
                resort.add(component);

            }

        }
        // Stays true only when no invalid goods entry can be batch removed; then the header is
        // left out because there is nothing for it to clear. With no invalid goods at all, the
        // header is dropped outright.
        boolean isAllPreBuyGood = true;
        if (invalid != null && invalid.size() > 0) {
            for (Component component : invalid) {
                if (component instanceof CartGoodsComponent) {
                    CartGoodsComponent cartGoodsComponent = (CartGoodsComponent) component;
                    if (cartGoodsComponent.getItemComponent().isCanBatchRemove()) {
                        isAllPreBuyGood = false;
                        break;
                    }
                }
            }
        } else {
            isAllPreBuyGood = false;
            clearInvalid = null;
        }
        // clearInvalid is non-null here only when the invalid list is non-empty, so invalid.get(0)
        // below has an entry. The header count is the size of the whole invalid list, including
        // entries that cannot be batch removed.
        if (clearInvalid != null && invalid != null) {
            if (!isAllPreBuyGood) {
                clearInvalid.setNum(invalid.size());
                resort.add(clearInvalid);
            }
            //排序失效商品，不能清理的放在前面
            invalid = sortInvalid(invalid);
            Component lastComponent = null;
            if (resort.size() > 1) {
                lastComponent = resort.get(resort.size() - 1);
            }
            if (lastComponent instanceof CartBundleLineComponent) {
                Component firstComponent = invalid.get(0);
                if (firstComponent != null) {
                    firstComponent.setCornerType(Component.CornerType.TOP);//防止看不见虚线
                }
            }
            for (Component component : invalid) {
                resort.add(component);
                GOODS_NUM++;
            }

            // The final row closes the card. It is always an invalid goods entry here: TOP becomes
            // BOTH when it is also the first invalid row, and anything else becomes BOTTOM.
            lastComponent = resort.get(resort.size() - 1);
            if (lastComponent instanceof CartGoodsComponent) {
                if (lastComponent.getCornerType() == Component.CornerType.TOP) {
                    lastComponent.setCornerType(Component.CornerType.BOTH);
                } else {
                    lastComponent.setCornerType(Component.CornerType.BOTTOM);
                }

                ((CartGoodsComponent) lastComponent).setIsLastOne(true);
            }
        }
        // The page end is placed after everything else.
        if (end != null) {
            resort.add(end);// 放到最后
        }

        return resort;

    }

    /**
     * True only for non-null items that are invalid and can be batch removed; these are the ones
     * getBodyDatas moves to the invalid list.
     */
    public static boolean isInvalidItem(ItemComponent itemComponent) {
        if (itemComponent != null) {
            //不能预购的商品，放在一起
            if (!itemComponent.isValid() && itemComponent.isCanBatchRemove()) {
                return true;
            } else {
                return false;
            }

        }
        return false;

    }

    /**
     * 失效并且库存为0的商品
     */
    public static boolean isSkuInvalidItem(ItemComponent itemComponent) {
        // Null-safe wrapper over isSkuInvalid. getBodyDatas checks it first, so such items stay
        // among the valid rows.
        return itemComponent != null && itemComponent.isSkuInvalid();
    }

    /**
     * True when the item is valid, pre-buy or pre-sell; false for null.
     */
    public static boolean isValidOrPreBuyItemOrPreSellItem(ItemComponent itemComponent) {
        if (itemComponent != null) {
            if (itemComponent.isValid() || itemComponent.isPreBuyItem() || itemComponent
                .isPreSell()) {
                return true;
            } else {
                return false;
            }

        }
        return false;

    }

    public static boolean isValidShop(ShopComponent shopComponent) {
        if (shopComponent != null) {
            return shopComponent.isValid();
        }
        return false;
    }

    /**
     * True when the item's parent component id contains the substring "invalid". Items with no
     * parent or an empty parent id give false.
     */
    public static boolean isOldJhsPreheatItem(ItemComponent itemComponent) {
        boolean result = false;

        if (itemComponent != null) {
            Component parent = itemComponent.getParent();
            if (parent != null) {
                String id = parent.getComponentId();
                if (!TextUtils.isEmpty(id) && id.contains("invalid")) {
                    result = true;
                }
            }
        }
        return result;

    }

    /**
     * True when the shop's Coudan has a title with any character outside the codes isAllBlank
     * tests, or a non-empty pic or url. False when the bundle, shop or Coudan is null.
     */
    private static boolean isCoudan(CartBundleBottomComponent cartBundleBottomComponent) {
        boolean result = false;
        if (cartBundleBottomComponent != null) {
            ShopComponent shopComponent = cartBundleBottomComponent.getShopComponent();
            if (shopComponent != null) {
                Coudan coudan = shopComponent.getCoudan();
                if (coudan != null) {
                    if (!isAllBlank(coudan.getTitle())) {
                        result = true;

                    } else if (!TextUtils.isEmpty(coudan.getPic())) {
                        result = true;
                    } else if (!TextUtils.isEmpty(coudan.getUrl())) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * True when the promotion has at least one title; false for null components or a null or empty
     * title list.
     */
    private static boolean isPromotion(CartBundleBottomComponent cartBundleBottomComponent) {

        boolean result = false;
        if (cartBundleBottomComponent != null) {
            PromotionComponent promotionComponent = cartBundleBottomComponent
                .getPromotionComponent();
            if (promotionComponent != null && promotionComponent.getTitles() != null
                && promotionComponent.getTitles().size() > 0) {
                result = true;

            }
        }
        return result;
    }

    /**
     * 判断字符串是否为空格，\\t等组成
     */
    public static boolean isAllBlank(String str) {
        // Null and empty strings count as blank. The first character outside the three codes
        // tested returns false at once.
        if (str != null) {

            for (int i = 0; i < str.length(); i++) {
                char charI = str.charAt(i);
                if (charI != 32 && charI != 12288 && charI != 9) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

}
