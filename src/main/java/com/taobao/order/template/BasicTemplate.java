package com.taobao.order.template;

import java.util.ArrayList;

/** A template that is a list of BasicInfo entries (outterurl, suborderop, orderop, batchop). */
public class BasicTemplate extends Templates {
    public ArrayList<BasicInfo> templates;
}
