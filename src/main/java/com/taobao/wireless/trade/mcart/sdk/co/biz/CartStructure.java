/*
 * Holds three lists that start empty and are never replaced. The getters return the live lists, so
 * callers fill the page by adding to them directly.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.taobao.wireless.trade.mcart.sdk.co.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次查询得到的购物车页面结构：头部、列表与底部的组件
 */
public class CartStructure {

    private final List<Component> header = new ArrayList<Component>();
    private final List<Component> body = new ArrayList<Component>();
    private final List<Component> footer = new ArrayList<Component>();

    public List<Component> getHeader() {
        return header;
    }

    public List<Component> getBody() {
        return body;
    }

    public List<Component> getFooter() {
        return footer;
    }
}
