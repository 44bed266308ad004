/*
 * Static helpers over the flat component list that parsing produces, which orders each bundle
 * before the items under it. Index-based lookups return null, false or -1 for a null list or a bad
 * position. findNearestBundle walks upward from an item to its bundle, and findBundleComponent
 * returns that bundle. isLeftGroupItemsChecked scans one way from a position until it reaches a
 * bundle and reports whether every item it passed is checked. extractSelectedItems collects the
 * checked items.
 */
package com.taobao.android.trade.cart.clean.business;

import com.taobao.android.trade.cart.clean.component.BundleComponentExt;
import com.taobao.android.trade.cart.clean.component.ItemComponentExt;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;

import java.util.ArrayList;
import java.util.List;

public class ComponentListUtils {
    /**
     * Returns null for a null list, an out-of-range position or a null element.
     */
    public static Component getComponent(List<Component> data, int position) {
        Component component = null;

        if (data != null && position >= 0 && data.size() > position) {
            Component object = data.get(position);
            if (object instanceof Component) {
                component = object;
            }
        }

        return component;
    }

    public static boolean isBundleComponent(List<Component> data, int position) {
        return data != null && position >= 0 && data.size() > position && data.get(position) instanceof BundleComponentExt;
    }

    public static boolean isItemComponent(List<Component> data, int position) {
        return data != null && position >= 0 && data.size() > position && data.get(position) instanceof ItemComponentExt;
    }

    /**
     * 找到某个位置的最近Bundle
     */
    public static int findNearestBundle(List<Component> data, int position) {
        // Returns the position itself for a bundle, the index of the closest bundle at or above it
        // for an item, and -1 otherwise. For example, in [global, bundle, item, item], position 3
        // gives 1.
        int index = -1;

        if (data != null && position >= 0 && position < data.size()) {
            if (isItemComponent(data, position)) {
                // The scan starts at position, which holds an item, so the first possible match is
                // above it.
                for (int i = position; i >= 0; --i) {
                    Object object = data.get(i);

                    if (object instanceof BundleComponentExt) {
                        index = i;
                        break;
                    }
                }
            } else if (isBundleComponent(data, position)) {
                index = position;
            }
        }

        return index;
    }

    public static BundleComponentExt findBundleComponent(List<Component> data, int position) {
        int bundlePosition = findNearestBundle(data, position);

        // bundlePosition is non-negative only when that index holds a BundleComponentExt, so the
        // cast holds; otherwise null is returned.
        return data != null && bundlePosition >= 0 ? (BundleComponentExt)data.get(bundlePosition) : null;
    }



    /**
     * 从指定位置向上或向下直到遇到Bundle为止，判断这一侧的商品是否全部选中
     */
    public static boolean isLeftGroupItemsChecked(List<Component> data, int position, boolean isLeft) {
        // Returned when the scan reaches a bundle or the list end without meeting an unchecked
        // item. For example, in [bundle, item✓, item✓], position 2 scanning left checks indexes 2
        // and 1, stops at 0 and returns true.
        boolean isShowAllGroup = true;

        if (data != null) {
            if (isLeft) {
                // The position is not range-checked, so it must be a valid index. The scan
                // includes position itself, so a bundle there returns true at once.
                for (int i = position; i >= 0; --i) {
                    Object object = data.get(i);

                    if (object instanceof BundleComponentExt) {
                        return isShowAllGroup;
                    } else if (object instanceof ItemComponentExt && !((ItemComponentExt) object).isChecked()) {
                        return false;
                    }
                }
            } else {
                // The scan stops at the next bundle or the list end, skipping any component that
                // is neither a bundle nor an item.
                for (int i = position, size = data.size(); i < size; ++i) {
                    Object object = data.get(i);
                    if (object instanceof BundleComponentExt) {
                        return isShowAllGroup;
                    } else if (object instanceof ItemComponentExt) {
                        ItemComponentExt item = (ItemComponentExt) object;
                        if (!item.isChecked()) {
                            return false;
                        }
                    }
                }
            }
        }

        return isShowAllGroup;
    }

    /**
     * Keeps the list order and returns null, not an empty list, when the input is empty or nothing
     * is checked.
     */
    public static List<ItemComponent> extractSelectedItems(List<Component> components) {
        List<ItemComponent> items = null;

        if (components != null && components.size() > 0) {
            for (Component component : components) {
                if (component instanceof ItemComponentExt) {
                    ItemComponentExt itemComponent = (ItemComponentExt)component;
                    if (itemComponent.isChecked()) {
                        if (items == null) {
                            items = new ArrayList<>();
                        }

                        items.add((ItemComponent)itemComponent);
                    }
                }
            }
        }

        return items;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }
}
