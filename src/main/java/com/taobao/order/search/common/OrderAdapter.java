/*
 * Keeps the rows of a search page list for a ListView, and each row's id is its position.
 */
package com.taobao.order.search.common;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.order.pojo.search.component.Component;

import java.util.ArrayList;
import java.util.List;

/** The rows of the search page's list. */
public abstract class OrderAdapter extends BaseAdapter {

    protected Activity mAct;
    protected List<Component> mDatas = new ArrayList<Component>();

    public OrderAdapter(Activity act) {
        mAct = act;
    }

    /**
     * Returns the live list, so callers that change it must call notifyDataSetChanged themselves.
     */
    public List<Component> getDatas() {
        return mDatas;
    }

    public void setData(List<Component> data) {
        // A copy is stored, so later changes to the caller's list do not reach the adapter; null
        // gives an empty list.
        mDatas = data == null ? new ArrayList<Component>() : new ArrayList<Component>(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
