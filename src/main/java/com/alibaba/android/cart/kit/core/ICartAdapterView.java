/*
 * Lets the cart bind its adapter and reach the view that hosts the list.
 */
package com.alibaba.android.cart.kit.core;

import android.view.View;

/**
 * 承载购物车列表的View（ListView、RecyclerView等）
 *
 * @param <ADAPTER_TYPE> 列表的Adapter
 */
public interface ICartAdapterView<ADAPTER_TYPE> {

    void setAdapter(ADAPTER_TYPE adapter);

    View get();
}
