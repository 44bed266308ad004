/*
 * Wraps a list of MPItem; the constructor and setter store the caller's list reference, and the
 * list stays null after the no-arg constructor.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

import java.util.List;

public class MPItemList {

    private List<MPItem> itemList;

    public MPItemList(List<MPItem> itemList) {
        this.itemList = itemList;
    }

    public MPItemList() {
    }

    public List<MPItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<MPItem> itemList) {
        this.itemList = itemList;
    }
}
