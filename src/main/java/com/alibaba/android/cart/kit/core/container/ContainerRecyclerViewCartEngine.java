/*
 * Cart engine whose adapter is a ContainerRecyclerAdapterWrapper over a ContainerManager built
 * around a RecyclerCartAdapter for this engine.
 */
package com.alibaba.android.cart.kit.core.container;

import android.support.annotation.NonNull;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.Configuration;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.recycler.RecyclerCartAdapter;
import com.alibaba.android.cart.kit.utils.Preconditions;

public class ContainerRecyclerViewCartEngine extends AbsCartEngine<ContainerRecyclerAdapterWrapper, ICartAdapterView<ContainerRecyclerAdapterWrapper>> {

    public ContainerRecyclerViewCartEngine(@NonNull Configuration configuration) {
        super(configuration);
    }

    /**
     * Requires the inherited container config. The manager's constructor gives it this engine and
     * subscribes it to this engine's lifecycle events, and the manager is stored on the engine
     * both here and in the wrapper's constructor.
     */
    @Override
    protected ContainerRecyclerAdapterWrapper onCreateAdapter() {
        Preconditions.checkNotNull(mContainerConfig, "ContainerManager.IContainerConfig must not be null!");
        ContainerManager manager = new ContainerManager(new RecyclerCartAdapter(this), null, this, mContainerConfig);
        setContainerManager(manager);
        return new ContainerRecyclerAdapterWrapper(manager, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
