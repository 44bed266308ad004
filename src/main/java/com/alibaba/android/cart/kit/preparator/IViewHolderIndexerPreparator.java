/*
 * Declares a preparator that yields the view holder indexer and adds methods to register or remove
 * the factory for a component class.
 */
package com.alibaba.android.cart.kit.preparator;

import android.view.View;

import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.IPreparator;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.core.IViewHolderIndexer;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

public interface IViewHolderIndexerPreparator
        extends IPreparator<IViewHolderIndexer, Void> {
    /**
     * The factory's component type is bounded separately from componentType, so the compiler does
     * not check that the two match.
     */
    void addViewHolderIndex(
            Class<? extends Component> componentType,
            IViewHolderFactory<?
                    extends View,
                    ? extends Component,
                    ? extends AbsCartViewHolder<? extends View, ? extends Component>
                    > factory);

    void removeViewHolderIndex(
            Class<? extends Component> componentType);
}
