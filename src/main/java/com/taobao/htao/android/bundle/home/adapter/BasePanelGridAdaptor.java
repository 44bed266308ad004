/*
 * Template for home panel grids: a subclass names the cell layout and fills one cell, while this
 * base handles counting, inflating and view reuse. getView inflates only when no recycled cell is
 * offered and then always calls bindItem, so bindItem must set every view state, since a recycled
 * cell keeps whatever the previous item left.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Grid adapter of a home panel: subclasses give the cell layout and bind one item to a cell.
 */
public abstract class BasePanelGridAdaptor<T> extends BaseAdapter {

    protected List<T> data;

    public BasePanelGridAdaptor(List<T> data) {
        this.data = data;
    }

    protected abstract int getItemLayoutRes();

    protected abstract void bindItem(View viewItem, T dataItem, int pos);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutRes(), parent, false);
        }
        bindItem(convertView, getItem(position), position);
        return convertView;
    }
}
