/*
 * Drives a ListView cart through the container system. When the base engine asks for an adapter,
 * it builds a ContainerManager around a new CartAdapter for this engine and its container config,
 * and returns a ContainerListAdapterWrapper over that manager; the config must be set beforehand.
 * After binding views it registers the adapter as the ListView's recycler listener.
 */
package com.alibaba.android.cart.kit.core.container;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.list.CartAdapter;
import com.alibaba.android.cart.kit.utils.Preconditions;

/**
 * 兼容container Listview 购物车的引擎
 */
public class ContainerListViewCartEngine
        extends AbsCartEngine<ContainerListAdapterWrapper, ICartAdapterView<ContainerListAdapterWrapper>> {

    protected ContainerListViewCartEngine() {
        super(null);
    }

    @Override
    protected ContainerListAdapterWrapper onCreateAdapter() {
        // Fails fast when the container config was not supplied before the adapter is created.
        Preconditions.checkNotNull(mContainerConfig,"ContainerManager.IContainerConfig must not be null!");
        ContainerManager containerManager = new ContainerManager(null, new CartAdapter(this),
                this, mContainerConfig);
        setContainerManager(containerManager);
        ContainerListAdapterWrapper mListAdapterWrapper = new ContainerListAdapterWrapper(
                containerManager, this);
        return mListAdapterWrapper;
    }

    @Override
    public void bindView(@NonNull ViewGroup refreshContainer, @NonNull ICartAdapterView<ContainerListAdapterWrapper> adapterViewContainer, @NonNull ViewGroup completeCartLayout) {
        super.bindView(refreshContainer, adapterViewContainer, completeCartLayout);
        // Only a ListView offers setRecyclerListener; registering mAdapter lets scrapped rows be
        // unbound through onMovedToScrapHeap.
        if (adapterViewContainer.get() instanceof ListView) {
            ((ListView) (adapterViewContainer.get())).setRecyclerListener(mAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
