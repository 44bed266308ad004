/*
 * Immutable holder for one settlement group: a title, a total as a long, and the item list exactly
 * as the caller passed it.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import java.util.List;

/**
 * 分开结算的一组：标题、合计与组内已选商品
 */
public class GroupChargeData {

    private final String title;
    private final long totalPrice;
    private final List<ItemComponent> items;

    public GroupChargeData(String title, long totalPrice, List<ItemComponent> items) {
        this.title = title;
        this.totalPrice = totalPrice;
        // The list is stored without copying, so later changes to the caller's list show through
        // getItemComponents.
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public List<ItemComponent> getItemComponents() {
        return items;
    }
}
