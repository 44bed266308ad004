/*
 * Presents one cart adapter, either a ListView CartAdapter or a RecyclerCartAdapter, as a single
 * container so the container manager can treat both list kinds alike. The constructor used fixes
 * mType, and data, count and view-type calls switch on it to reach the matching adapter. Item, id
 * and view lookups go to the list adapter only when one was given, while holder creation, binding
 * and attach or detach callbacks go to the recycler adapter only when one was given. Refresh
 * requests are sent to the engine's adapter, not to the wrapped one.
 */
package com.alibaba.android.cart.kit.core.container;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.list.CartAdapter;
import com.alibaba.android.cart.kit.core.recycler.RecyclerCartAdapter;
import com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

import java.util.List;

/**
 * 统一管理container,控制listview和recyclerview的交叉调用
 */
public class CartMainContainer extends BaseContainer implements ICartAdapter {

    public static final String KEY = "Main_Container";
    public enum AdapterType {LISTVIEW, RECYCLERVIEW}

    /**
     * Set only by the constructors; the adapter field matching it is the one the switch-based
     * methods read, and the other field stays null.
     */
    private AdapterType mType;

    private CartAdapter mListAdapter;

    private RecyclerCartAdapter mRecyclerAdapter;

    public CartMainContainer(RecyclerCartAdapter recyclerAdapter) {
        this.mRecyclerAdapter = recyclerAdapter;
        this.mType = AdapterType.RECYCLERVIEW;
    }

    public CartMainContainer(CartAdapter listAdapter) {
        this.mListAdapter = listAdapter;
        this.mType = AdapterType.LISTVIEW;
    }

    /**
     * Always answers false, so this container never claims a holder type through mTypeArray the
     * way the base version does.
     */
    @Override
    public boolean checkHolderType(int holderType) {
        return false;
    }

    @Override
    public Object getInnerAdapter() {
        switch (mType) {
            case LISTVIEW: {
                return mListAdapter;
            }
            case RECYCLERVIEW: {
                return mRecyclerAdapter;
            }
        }
        return null;
    }

    /**
     * Forwards the list to whichever adapter mType selects; getData reads it back from that same
     * adapter.
     */
    @Override
    public void setData(List<Component> components) {
        switch (mType) {
            case LISTVIEW: {
                mListAdapter.setData(components);
                break;
            }
            case RECYCLERVIEW: {
                mRecyclerAdapter.setData(components);
                break;
            }
        }
    }

    public List<Component> getData() {
        switch (mType) {
            case LISTVIEW: {
                return mListAdapter.getData();
            }
            case RECYCLERVIEW: {
                return mRecyclerAdapter.getData();
            }
        }
        return null;
    }

    /**
     * Goes through the engine so the whole outer adapter refreshes; nothing happens if the engine
     * is unset or was cleared by onDestroy, or if it has no adapter yet.
     */
    @Override
    public void notifyDataSetChanged() {
        if (mEngine != null
                && mEngine.getAdapter() != null) {
            mEngine.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position, int allPosition) {
        return mListAdapter != null ? mListAdapter.getItem(position) : null;
    }

    /**
     * In recycler mode there is no list adapter, so the position itself serves as the id, e.g.
     * position 7 gives id 7.
     */
    @Override
    public long getItemId(int position, int allPosition) {
        if (mListAdapter != null) {
            return mListAdapter.getItemId(position);
        }
        return position;
    }

    /**
     * Reports the selected adapter's own size: getCount for the ListView adapter, getItemCount for
     * the RecyclerView adapter.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        switch (mType) {
            case LISTVIEW: {
                count = mListAdapter.getCount();
                break;
            }
            case RECYCLERVIEW: {
                count = mRecyclerAdapter.getItemCount();
                break;
            }
        }
        return count;
    }

    /**
     * Only the local position is passed on; allPosition is ignored here, as in every other method
     * of this class that takes it.
     */
    @Override
    public int getItemViewType(int position, int allPosition) {
        int viewType = 0;
        switch (mType) {
            case LISTVIEW: {
                viewType = mListAdapter.getItemViewType(position);
                break;
            }
            case RECYCLERVIEW: {
                viewType = mRecyclerAdapter.getItemViewType(position);
                break;
            }
        }
        return viewType;
    }

    /**
     * Returns null when built for a RecyclerView, since only the list adapter produces plain
     * views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent, int allPosition) {
        return mListAdapter != null ? mListAdapter.getView(position, convertView, parent) : null;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mRecyclerAdapter != null ? mRecyclerAdapter.onCreateViewHolder(parent, viewType) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position, int allPosition) {
        if(mRecyclerAdapter != null){
            mRecyclerAdapter.onBindViewHolder(holder,position);
        }
    }

    /**
     * Each lifecycle hook runs the empty base hook first, then forwards to the recycler adapter,
     * so in list mode these do nothing.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.onViewAttachedToWindow(viewHolder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.onViewDetachedFromWindow(viewHolder);
        }
    }
}
