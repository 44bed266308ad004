/*
 * Feeds a RecyclerView from a list of IDMComponent items and passes view type lookup, holder
 * creation and binding to the ViewHolderProviderManager taken from the engine. Positions given by
 * the RecyclerView index into the adapter's own list, so getItemViewType and onBindViewHolder rely
 * on setData having filled it.
 */
package com.alibaba.android.ultron.vfw.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.ultron.vfw.core.ViewEngine;
import com.alibaba.android.ultron.vfw.util.ViewUtil;
import com.alibaba.android.ultron.vfw.viewholder.RecyclerViewHolder;
import com.alibaba.android.ultron.vfw.viewholder.ViewHolderProviderManager;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> implements IAdapter {
    /**
     * setData copies the caller's items into this list, so later changes to the caller's list do
     * not reach the adapter.
     */
    private List<IDMComponent> mComponentList = new ArrayList<>();
    private ViewEngine mEngine;
    private ViewHolderProviderManager mVHProviderManager;

    public RecyclerViewAdapter(ViewEngine engine) {
        mEngine = engine;
        // The provider manager is looked up once here and reused for every create, bind and type
        // call.
        mVHProviderManager = engine.getService(ViewHolderProviderManager.class);
    }

    // A null or empty list leaves the current data unchanged
    public void setData(List<IDMComponent> componentList) {
        if (null != componentList && componentList.size() > 0) {
            mComponentList.clear();
            mComponentList.addAll(componentList);
        }
    }

    @Override public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder;
        // View type -1 gets a zero-height placeholder view
        if (-1 == viewType) {
            View view = ViewUtil.createZeroHeightView(mEngine.getContext());
            holder = new RecyclerViewHolder(view);
        } else {
            // Any other view type is a value returned earlier by the provider manager's
            // getItemViewType, so the same manager can map it back to a holder.
            holder = mVHProviderManager.createViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerViewHolder viewHolder, int position) {
        IDMComponent component = mComponentList.get(position);
        mVHProviderManager.bindData(viewHolder, component);
    }

    @Override public void onViewRecycled(RecyclerViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override public int getItemCount() {
        return null != mComponentList ? mComponentList.size() : 0;
    }

    @Override public int getItemViewType(int position) {
        IDMComponent component = mComponentList.get(position);
        // The type returned here comes back into onCreateViewHolder, where -1 selects the
        // zero-height placeholder.
        return mVHProviderManager.getItemViewType(component);
    }
}
