/*
 * Serializable model of one coupon filter option: its label, normal and active images, the param
 * key and value it applies, its trace and selection state, and a drop list of CouponFilterItem
 * entries. Loading the class registers two ComponentRegistry ids.
 */
package com.taobao.search.mmd.datasource.bean;

import java.io.Serializable;
import java.util.ArrayList;

import tb.ComponentRegistry;

public class CouponFilterBeanMMD implements Serializable {
    public String showText;
    public String imageNormal;
    public String imageActive;
    public String paramKey;
    public String paramValue;
    public String trace;
    public boolean selected;
    /**
     * Starts folded (true), while selected defaults to false.
     */
    public boolean isInnerListFold = true;
    public String type;
    public String icon;
    /**
     * Starts as an empty, non-null list, so callers can iterate it without a null check.
     */
    public ArrayList<CouponFilterItem> subList = new ArrayList();

    static {
        ComponentRegistry.register(-2011217118);
        ComponentRegistry.register(1028243835);
    }

    public CouponFilterBeanMMD() {
    }

    /** One entry of the coupon filter's drop list: the param it sets (an empty value clears it). */
    public static class CouponFilterItem implements Serializable {
        public String showText;
        public String paramKey;
        public String paramValue;
        public String trace;
        public boolean selected;
    }
}
