/*
 * Ties the cart engine to a ListView: it creates a CartAdapter bound to itself and, when views are
 * bound, registers that adapter as the list's recycler listener so row holders are unbound as rows
 * leave the screen.
 */
package com.alibaba.android.cart.kit.core.list;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.ICartAdapterView;

/**
 * 基于listView的CartEngine,基于CartAdapter
 */
public class AliCartEngine extends AbsCartEngine<CartAdapter, ICartAdapterView<CartAdapter>> {


    @Override
    protected CartAdapter onCreateAdapter() {
        return new CartAdapter(this);
    }


    @Override
    public void bindView(@NonNull ViewGroup topContainer, @NonNull ICartAdapterView<CartAdapter> middleContainer, @NonNull ViewGroup bottomContainer) {
        super.bindView(topContainer, middleContainer, bottomContainer);
        // Only a ListView takes the listener; any other middle view skips this step.
        if (middleContainer.get() instanceof ListView) {
            ((ListView) middleContainer.get()).setRecyclerListener(mAdapter);
        }
    }

    protected AliCartEngine() {
        super(null);
    }

}
