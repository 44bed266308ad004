package com.taobao.order.model;


/** One row of an order's price or payment breakdown, with the style that it is shown in. */
public class FeeInfo {
    public String icon;
    public String name;
    public String value;
    public boolean highLight;
    public CSS css;
}
