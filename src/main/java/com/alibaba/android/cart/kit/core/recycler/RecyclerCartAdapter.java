/*
 * Feeds a RecyclerView with cart components: the engine's IViewHolderIndexer turns each
 * component's class into a view type and creates a cart view holder, which is wrapped in a
 * RecyclerViewHolder. Binding hands the component to that inner holder and recycling unbinds it,
 * while types without a holder get a hidden placeholder row. setData replaces the list and
 * notifies through the engine.
 */
package com.alibaba.android.cart.kit.core.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderIndexer;
import com.alibaba.android.cart.kit.utils.Preconditions;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于Recycler的购物车Adapter
 */
public class RecyclerCartAdapter extends RecyclerView.Adapter<RecyclerViewHolder> implements ICartAdapter {

    protected List<Component> mComponents;
    protected AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;
    protected IViewHolderIndexer mVHIndexer;

    public RecyclerCartAdapter(@NonNull AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine) {
        mComponents = new ArrayList<Component>();
        mEngine = engine;
        mVHIndexer = engine.getService(IViewHolderIndexer.class);
        Preconditions.checkNotNull(mVHIndexer, "IViewHolderIndexer must not be null, have you ever registered one?");
    }

    public IViewHolderIndexer getVHIndexer() {
        return mVHIndexer;
    }

    /**
     * A null holder from the indexer yields a GONE, holder-less placeholder, so rows of that type
     * take no space and are skipped by onBindViewHolder and onViewRecycled.
     */
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbsCartViewHolder<? extends View, ? extends Object> vh = mVHIndexer.create(viewType, mEngine, parent);
        RecyclerViewHolder rvh = null;
        if (vh != null) {
            View convertView = vh.createView(parent);
            rvh = new RecyclerViewHolder(convertView, vh);
        } else {
            View convertView = new View(mEngine.getContext());
            convertView.setVisibility(View.GONE);
            rvh = new RecyclerViewHolder(convertView);
        }
        return rvh;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        AbsCartViewHolder<? extends View, ? extends Object> vh = holder.getInnerHolder();
        if (vh != null) {
            vh.bind(mComponents.get(position));

            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Under a StaggeredGridLayoutManager every bound cart row spans all columns;
            // placeholder rows keep their default layout params.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams rvlp = (StaggeredGridLayoutManager.LayoutParams) lp;
                rvlp.setFullSpan(true);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null && holder.getInnerHolder() != null) {
            holder.getInnerHolder().unbind();
        }
    }

    @Override
    public int getItemCount() {
        return mComponents != null ? mComponents.size() : 0;
    }

    /**
     * The type comes from the component's runtime class, so two components of the same class
     * always share a view type, and that value reaches onCreateViewHolder as viewType.
     */
    @Override
    public int getItemViewType(int position) {
        Component component = mComponents.get(position);
        return mVHIndexer.type(component.getClass());
    }

    /**
     * Null or empty input clears the rows; the caller's list is copied, and notifyDataSetChanged
     * goes through the engine's adapter, skipped when the engine has none.
     */
    @Override
    public void setData(List<Component> components) {
        mComponents.clear();
        if (components != null && components.size() > 0) {
            mComponents.addAll(components);
        }
        if (mEngine != null && mEngine.getAdapter() != null) {
            mEngine.getAdapter().notifyDataSetChanged();
        }
    }

    public List<Component> getData() {
        return mComponents;
    }
}
