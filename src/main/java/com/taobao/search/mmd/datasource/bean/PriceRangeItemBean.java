package com.taobao.search.mmd.datasource.bean;

import java.io.Serializable;

/** A price range of the price unit, with the share of buyers that chose it. */
public class PriceRangeItemBean implements Serializable {
    public String minPrice;
    public String maxPrice;
    public String userSelectInfo;
}
