/*
 * Basic item data for the detail page: ids, titles, picture paths, tags, stock and sales counts,
 * plus an item type code.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.List;

public class DetailItemInfo {

    /**
     * Boxed constants. Comparing one with the int itemType unboxes it, so a plain == compares
     * values.
     */
    public static final Integer TYPE_TAOBAO = 0;
    public static final Integer TYPE_TMALL = 1;

    public Long itemId;
    public Long catId;
    public Integer rootCatId;
    public String title;
    public String subTitle;
    public List<String> picsPath;
    public List<Integer> tags;
    public Integer auctionStatus;
    public Integer quantity;
    public Integer totalSoldQuantity;
    public int itemType;
}
