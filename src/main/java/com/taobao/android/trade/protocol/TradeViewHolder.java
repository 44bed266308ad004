package com.taobao.android.trade.protocol;

import android.view.View;

/** A view holder of the trade kits: it makes its view in a parent, then binds data of type T. */
public interface TradeViewHolder<T, E> {
    View makeView(E parent);

    boolean bindData(T data);
}
