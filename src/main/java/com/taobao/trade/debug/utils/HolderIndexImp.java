/*
 * A single shared registry that maps a row view type to a holder factory and a layout resource.
 * add stores the pair for a type. create inflates that layout into the parent without attaching
 * it, then hands the view to the factory. A type must be registered before it is used, for example
 * by HolderRegister.addViewHolder.
 */
package com.taobao.trade.debug.utils;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public enum HolderIndexImp implements IHolderIndex {
    INSTANCE;
    private Map<Integer, Pair<IHolderFactory, Integer>> types;

    HolderIndexImp() {
        types = new HashMap<>();
    }

    public RecyclerView.ViewHolder create(int type, ViewGroup parent) {
        return create_2(type, parent);
    }

    public final void add(int type, IHolderFactory iHolderFactory, Integer layoutId) {
        // A second add for the same type replaces the earlier pair.
        types.put(type, new Pair<IHolderFactory, Integer>(iHolderFactory, layoutId));
    }

    public int size() {
        return types.size();
    }

    public void clear() {
        types.clear();
    }

    /**
     * Returns null for an unregistered type or a null parent.
     */
    public AbsHolder create_2(int type, ViewGroup parent) {
        AbsHolder viewHolder = null;
        if (types.containsKey(type) && parent != null) {
            View viewItem = LayoutInflater.from(parent.getContext())
                    .inflate(types.get(type).second, parent, false);
            if (viewItem != null) {
                viewHolder = types.get(type).first.create(viewItem);
            }
        }
        return viewHolder;
    }
}
