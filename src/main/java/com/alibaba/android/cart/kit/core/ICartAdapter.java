/*
 * Contract for an adapter that takes the composed component list and refreshes its displayed
 * views.
 */
package com.alibaba.android.cart.kit.core;

import com.taobao.wireless.trade.mcart.sdk.co.Component;

import java.util.List;

public interface ICartAdapter {

    void setData(List<Component> composedDatas);

    /**
     * 可以做局部刷新
     */
  void notifyDataSetChanged();
  
}
