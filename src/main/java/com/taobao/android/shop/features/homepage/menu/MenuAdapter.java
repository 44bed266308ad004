/*
 * Feeds a list of MenuData rows to an Android list view and reuses row views through a MenuHolder
 * kept in each view's tag. setData swaps the list reference and asks the list to redraw, and the
 * adapter reports zero rows until data is set.
 */
package com.taobao.android.shop.features.homepage.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.baseactivity.CustomBaseActivity;

import java.util.List;

import tb.ComponentRegistry;

/**
 * List adapter over MenuData rows. Each row's view is created and filled by a MenuHolder.
 */
public class MenuAdapter extends BaseAdapter {

    private CustomBaseActivity mAct;
    private List<MenuData> mData;

    static {
        ComponentRegistry.register(672917589);
    }

    public MenuAdapter(CustomBaseActivity act) {
        mAct = act;
    }

    public void setData(List<MenuData> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<MenuData> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuHolder holder;
        View view;

        // A new holder builds the view and is stored as its tag. A recycled view brings its holder
        // back through that tag, so row views must come only from this method for the cast to
        // hold.
        if (convertView == null) {
            holder = new MenuHolder(mAct);
            view = holder.makeView(parent);
            view.setTag(holder);
        } else {
            holder = (MenuHolder) convertView.getTag();
            view = convertView;
        }

        // Binding runs for new and recycled views alike, so a reused row always shows the data for
        // the current position.
        holder.bindData(mData.get(position));

        return view;
    }
}
