/*
 * Maps parsed components to the components a page shows, given the CartFrom value.
 */
package com.taobao.wireless.trade.mcart.sdk.engine;

import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

import java.util.List;

/**
 * 列表拼装规则：把解析出的一个组件（列表只含这一个）换成页面要显示的组件（如把商品换成商品行）
 */
public interface SplitJoinRule {
    List<Component> execute(List<Component> components, CartFrom from);
}
