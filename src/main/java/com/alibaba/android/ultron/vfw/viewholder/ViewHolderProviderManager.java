/*
 * Forwards view type lookup, holder creation and binding to one NativeViewHolderProvider built for
 * the engine. Registering a creator for a component type adds it to that same provider, which the
 * lookups then use.
 */
package com.alibaba.android.ultron.vfw.viewholder;

import android.view.ViewGroup;

import com.alibaba.android.ultron.vfw.core.ViewEngine;
import com.taobao.android.ultron.common.model.IDMComponent;

/**
 * 列表ViewHolder的提供者管理：交给引擎的原生ViewHolder提供者
 */
public class ViewHolderProviderManager {

    /**
     * Always the NativeViewHolderProvider made in the constructor; registerNativeViewHolderCreator
     * relies on this when it casts.
     */
    private IViewHolderProvider mNativeProvider;

    public ViewHolderProviderManager(ViewEngine engine) {
        mNativeProvider = new NativeViewHolderProvider(engine);
    }

    /** Shows components of this type through the creator's native view holder. */
    public void registerNativeViewHolderCreator(String type, IViewHolderCreator creator) {
        ((NativeViewHolderProvider) mNativeProvider).register(type, creator);
    }

    /**
     * Delegates unchanged; the interface gives -1 for a type with no view holder.
     */
    public int getItemViewType(IDMComponent component) {
        return mNativeProvider.getItemViewType(component);
    }

    public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return mNativeProvider.createViewHolder(parent, viewType);
    }

    public void bindData(RecyclerViewHolder viewHolder, IDMComponent component) {
        mNativeProvider.bindData(viewHolder, component);
    }
}
