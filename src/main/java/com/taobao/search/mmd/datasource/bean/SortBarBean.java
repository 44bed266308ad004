package com.taobao.search.mmd.datasource.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sort bar of a result list: its sort entries, whether it shows the list style and filter
 * buttons, its coupon filter button, and the main category that the newest-first sort sends.
 */
public class SortBarBean implements Serializable {
    public ArrayList<SortBean> sortList = new ArrayList<>();
    public boolean isShowStyle;
    public boolean isShowFilter;
    public CouponFilterBeanMMD couponFilterBean;
    public String mainCategory;
}
