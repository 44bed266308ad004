package com.alibaba.android.cart.kit.core;

import android.content.Context;
import android.view.View;

/**
 * interface for creating {@link AbsCartViewHolder} object.
 */
public interface IViewHolderFactory<V extends View, C, T extends AbsCartViewHolder<V, C>> {
    /**
     * create {@link AbsCartViewHolder} object.
     * @param context
     * @param engine
     * @return
     */
    T create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine);
}
