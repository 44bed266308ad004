/*
 * Feeds a ListView with cart components: the engine's IViewHolderIndexer maps each component's
 * class to a view type and creates a cart view holder that builds the row, is kept in the row's
 * tag and binds the component. setData replaces the rows and notifies through the engine, and rows
 * moving to the scrap heap have their holder unbound.
 */
package com.alibaba.android.cart.kit.core.list;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderIndexer;
import com.alibaba.android.cart.kit.utils.Preconditions;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车List适配器
 */
public class CartAdapter extends BaseAdapter implements AbsListView.RecyclerListener, ICartAdapter {

    protected List<Component> mComponents;
    protected AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;
    protected IViewHolderIndexer mVHIndexer;

    /**
     * The engine must have an IViewHolderIndexer registered as a service; it is looked up once
     * here and checked with Preconditions.checkNotNull.
     */
    public CartAdapter(@NonNull AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine) {
        mComponents = new ArrayList<Component>();
        mEngine = engine;
        mVHIndexer = engine.getService(IViewHolderIndexer.class);
        Preconditions.checkNotNull(mVHIndexer, "IViewHolderIndexer must not be null, have you ever registered one?");
    }

    public IViewHolderIndexer getVHIndexer() {
        return mVHIndexer;
    }

    @Override
    public void setData(List<Component> components) {
        // Null or empty input clears the rows; the caller's list is copied, and notification goes
        // through the engine's adapter, skipped when the engine has none.
        mComponents.clear();
        if (components != null && components.size() > 0) {
            mComponents.addAll(components);
        }
        if (mEngine != null && mEngine.getAdapter() != null) {
            ICartAdapter adapter = mEngine.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public List<Component> getData() {
        return mComponents;
    }

    @Override
    public Object getItem(int position) {
        return mComponents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mComponents != null ? mComponents.size() : 0;
    }

    /**
     * ListView expects types from 0 to getViewTypeCount() - 1, so the indexer's type and size must
     * agree.
     */
    @Override
    public int getItemViewType(int position) {
        return mVHIndexer.type(mComponents.get(position).getClass());
    }

    @Override
    public int getViewTypeCount() {
        return mVHIndexer.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsCartViewHolder<? extends View, ? extends Object> vh = null;
        // With no recycled view, a holder is created for this row's type and tagged onto its new
        // view so later calls can find it; the view returned comes from vh.getView() below.
        if (convertView == null) {
            vh = mVHIndexer.create(getItemViewType(position), mEngine, parent);
            if (vh != null) {
                View itemView = vh.createView(parent);
                itemView.setTag(R.id.ACK_VIEWHOLDER, vh);
            } else {
                // Without a holder the row is an empty View that is never bound; a recycled view
                // without a holder tag is returned unchanged.
                convertView = new View(mEngine.getContext());
            }
        } else if (convertView.getTag(R.id.ACK_VIEWHOLDER) != null) {
            vh = (AbsCartViewHolder<? extends View, ? extends Object>) convertView.getTag(R.id.ACK_VIEWHOLDER);
        }

        if (vh != null) {
            vh.bind(mComponents.get(position));
            convertView = vh.getView();
        }

        return convertView;
    }

    /**
     * Registered by AliCartEngine.bindView; rows without a holder tag, such as the empty
     * placeholder, are skipped.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        AbsCartViewHolder<? extends View, ? extends Object> vh = (AbsCartViewHolder<? extends View, ? extends Object>) view.getTag(R.id.ACK_VIEWHOLDER);
        if (vh != null) {
            vh.unbind();
        }
    }
}
