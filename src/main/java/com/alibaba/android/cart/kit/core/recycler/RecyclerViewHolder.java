/*
 * Wraps a cart view holder in a RecyclerView.ViewHolder so RecyclerCartAdapter can reach it from
 * bind and recycle callbacks; the one-argument constructor leaves the inner holder null, which
 * marks placeholder rows that are never bound or unbound.
 */
package com.alibaba.android.cart.kit.core.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.cart.kit.core.AbsCartViewHolder;

/**
 * 基于RecyclerView的Holder
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    protected AbsCartViewHolder<? extends View, ? extends Object> mHolder;

    public RecyclerViewHolder(View itemView) {
        super(itemView);

    }

    public RecyclerViewHolder(View itemView, AbsCartViewHolder<? extends View, ? extends Object> holder) {
        super(itemView);
        mHolder = holder;
    }

    public AbsCartViewHolder<? extends View, ? extends Object> getInnerHolder() {
        return mHolder;
    }
}
