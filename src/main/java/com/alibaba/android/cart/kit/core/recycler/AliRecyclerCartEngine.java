/*
 * Supplies a RecyclerCartAdapter created with this engine for a RecyclerView-based cart; unlike
 * the ListView engine it registers no recycler listener, because the adapter's onViewRecycled does
 * the unbinding.
 */
package com.alibaba.android.cart.kit.core.recycler;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.ICartAdapterView;

/**
 * 基于RecyclerView的构造引擎，基于RecyclerCartAdapter
 */
public class AliRecyclerCartEngine extends AbsCartEngine<RecyclerCartAdapter, ICartAdapterView<RecyclerCartAdapter>> {


    @Override
    protected RecyclerCartAdapter onCreateAdapter() {
        return new RecyclerCartAdapter(this);
    }

    protected AliRecyclerCartEngine() {
        super(null);
    }

}
