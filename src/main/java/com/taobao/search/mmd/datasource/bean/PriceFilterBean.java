package com.taobao.search.mmd.datasource.bean;

import java.util.List;

/** The price unit: the price inputs and the answer's price ranges. */
public class PriceFilterBean extends SearchFilterBaseBean {
    public List<PriceRangeItemBean> priceRangeList;
}
