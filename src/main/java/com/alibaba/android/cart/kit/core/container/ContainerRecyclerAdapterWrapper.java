/*
 * Acts as the RecyclerView adapter for the container engine, forwarding counts, view types, holder
 * creation, binding and attach/detach callbacks to a ContainerManager, and answering with 0, -1 or
 * null when no manager is held. It also registers each data observer on every inner
 * RecyclerView.Adapter the manager's containers expose, so change notices from those adapters
 * reach the same RecyclerView. Cart component data is read and written through the manager's main
 * container only.
 */
package com.alibaba.android.cart.kit.core.container;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.alibaba.android.cart.kit.core.IViewHolderIndexer;
import com.alibaba.android.cart.kit.utils.Preconditions;

import java.util.List;

public class ContainerRecyclerAdapterWrapper extends android.support.v7.widget.RecyclerView.Adapter<com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder> implements com.alibaba.android.cart.kit
        .core.ICartAdapter {

    private ContainerManager mContainerManager;

    protected com.alibaba.android.cart.kit.core.AbsCartEngine<?, ? extends com.alibaba.android.cart.kit.core.ICartAdapterView<?>> mEngine;

    protected IViewHolderIndexer mVHIndexer;

    /**
     * Hands the manager to the engine before looking up the view holder indexer; the engine must
     * already have an IViewHolderIndexer service, which the precondition checks.
     */
    public ContainerRecyclerAdapterWrapper(@NonNull ContainerManager containerManager, @NonNull com.alibaba.android.cart.kit.core.AbsCartEngine<?, ? extends com.alibaba.android.cart.kit
            .core.ICartAdapterView<?>> engine) {
        this.mContainerManager = containerManager;
        this.mEngine = engine;
        if (mEngine != null) {
            mEngine.setContainerManager(mContainerManager);
        }

        mVHIndexer = engine.getService(IViewHolderIndexer.class);
        Preconditions.checkNotNull(mVHIndexer, "IViewHolderIndexer must not be null, have you ever registered one?");
    }

    /**
     * The wrapper itself is registered first; then the manager's inner adapter list is rebuilt and
     * each entry that is a RecyclerView.Adapter gets the same observer, while other kinds of inner
     * adapter are passed over.
     */
    @Override
    public void registerAdapterDataObserver(android.support.v7.widget.RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        if (mContainerManager != null) {
            List<Object> adapters = mContainerManager.getInnerAdapter();
            if (adapters != null && adapters.size() > 0) {
                for (Object obj : adapters) {
                    if (obj != null && obj instanceof android.support.v7.widget.RecyclerView.Adapter) {
                        ((android.support.v7.widget.RecyclerView.Adapter) obj).registerAdapterDataObserver(observer);
                    }
                }
            }
        }
    }

    /**
     * Mirrors registration: the observer is removed from the wrapper and from each recycler inner
     * adapter present at the time of this call.
     */
    @Override
    public void unregisterAdapterDataObserver(android.support.v7.widget.RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        if (mContainerManager != null) {
            List<Object> adapters = mContainerManager.getInnerAdapter();
            if (adapters != null && adapters.size() > 0) {
                for (Object obj : adapters) {
                    if (obj != null && obj instanceof android.support.v7.widget.RecyclerView.Adapter) {
                        ((android.support.v7.widget.RecyclerView.Adapter) obj).unregisterAdapterDataObserver(observer);
                    }
                }
            }
        }
    }

    /**
     * Holder choice follows the manager's order of containers first, then the indexer, then a
     * hidden placeholder.
     */
    @Override
    public com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mContainerManager != null ? mContainerManager.onCreateViewHolder(parent, viewType) : null;
    }

    @Override
    public void onBindViewHolder(com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder recyclerViewHolder, int position) {
        if (mContainerManager != null) {
            mContainerManager.onBindViewHolder(recyclerViewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mContainerManager != null ? mContainerManager.getItemCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mContainerManager != null ? mContainerManager.getItemViewType(position) : -1;
    }

    @Override
    public void onAttachedToRecyclerView(android.support.v7.widget.RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mContainerManager != null) {
            mContainerManager.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(android.support.v7.widget.RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mContainerManager != null) {
            mContainerManager.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public void onViewDetachedFromWindow(com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (mContainerManager != null) {
            mContainerManager.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mContainerManager != null) {
            mContainerManager.onViewAttachedToWindow(holder);
        }
    }

    /**
     * Replaces the main container's components; does nothing when there is no manager or no main
     * container.
     */
    @Override
    public void setData(List<com.taobao.wireless.trade.mcart.sdk.co.Component> components) {
        if (mContainerManager != null && mContainerManager.getCartMainContainer() != null) {
            CartMainContainer container = mContainerManager.getCartMainContainer();
            if (container != null) {
                container.setData(components);
            }
        }
    }

    /**
     * Returns null when there is no manager or no main container.
     */
    public List<com.taobao.wireless.trade.mcart.sdk.co.Component> getData() {
        if (mContainerManager != null && mContainerManager.getCartMainContainer() != null) {
            CartMainContainer container = mContainerManager.getCartMainContainer();
            if (container != null) {
                return container.getData();
            }
        }

        return null;
    }
}
