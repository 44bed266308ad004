// Stand-in for the cart SDK's list adapter (com.taobao.cart.protocol.view.adapter.CartAbstractAdapter):
// one row a component, each row made by the holder that getViewHolder picks and kept as the row
// view's tag; called members only.
package com.taobao.cart.protocol.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.cart.protocol.view.holder.CartBaseViewHolder;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

import java.util.ArrayList;
import java.util.List;

public abstract class CartAbstractAdapter extends BaseAdapter {

    protected Context context;
    protected List<Component> components = new ArrayList<Component>();
    protected boolean mIsEditStatus;
    /** The holder that shows each position now. */
    public final SparseArray<CartBaseViewHolder> viewHolderSparseArray = new SparseArray<CartBaseViewHolder>();

    public CartAbstractAdapter(Context context) {
        this.context = context;
    }

    public abstract CartBaseViewHolder getViewHolder(int position);

    public void setDataSource(List<Component> components) {
        this.components = components != null ? components : new ArrayList<Component>();
        notifyDataSetChanged();
    }

    public void setIsEditStatus(boolean isEdit) {
        mIsEditStatus = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return components.size();
    }

    @Override
    public Object getItem(int position) {
        return components.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartBaseViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof CartBaseViewHolder
                && getItemViewType(position) == ((Integer) convertView.getTag(com.taobao.htao.android.R.id.cart_item_view_type))) {
            holder = (CartBaseViewHolder) convertView.getTag();
        } else {
            holder = getViewHolder(position);
            convertView = holder.getView();
            convertView.setTag(holder);
            convertView.setTag(com.taobao.htao.android.R.id.cart_item_view_type, getItemViewType(position));
        }
        viewHolderSparseArray.put(position, holder);
        holder.setIsEditStatus(mIsEditStatus);
        holder.bindData(components.get(position));
        return convertView;
    }

    public void destroy() {
        components = new ArrayList<Component>();
        viewHolderSparseArray.clear();
    }
}
