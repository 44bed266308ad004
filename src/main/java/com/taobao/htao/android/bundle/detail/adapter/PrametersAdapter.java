/*
 * Feeds a list widget one row per parameter item, with the name beside the value. A row layout is
 * inflated only when no recycled view is offered, and both text fields are rewritten on every
 * call, so a reused row never keeps earlier text.
 */
package com.taobao.htao.android.bundle.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.htao.android.bundle.detail.R;
import com.taobao.htao.android.bundle.detail.model.GoodsPrameterItem;

import java.util.List;

/**
 * 规格参数列表：每行显示参数名和参数值
 */
public class PrametersAdapter extends BaseAdapter {

    /**
     * Kept by reference as passed in; null is allowed and counts as an empty list.
     */
    private final List<GoodsPrameterItem> mData;

    public PrametersAdapter(List<GoodsPrameterItem> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewItem = convertView;
        if (viewItem == null) {
            viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_detail_prameter_item, parent, false);
        }
        GoodsPrameterItem item = mData.get(position);
        ((TextView) viewItem.findViewById(R.id.detail_prameter_name)).setText(item.getName());
        ((TextView) viewItem.findViewById(R.id.detail_prameter_value)).setText(item.getValue());
        return viewItem;
    }
}
