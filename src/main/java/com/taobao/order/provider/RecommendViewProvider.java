/*
 * Holds the rows given by either setData and shows each one as a TextView of its String.valueOf
 * text, reusing the recycled view when it is a TextView. Each setData replaces all rows, and
 * onDestroy empties them.
 */
package com.taobao.order.provider;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.order.common.IRecommendHolder;
import com.taobao.tao.purchase.inject.Implementation;

import java.util.ArrayList;
import java.util.List;

/** Rows of related items, one line of text each; this app has no recommendation service, so it shows only what it is given. */
@Implementation
public class RecommendViewProvider implements IRecommendHolder {

    private final List<Object> mData = new ArrayList<Object>();

    @Override
    public View getRecommendView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        // position must be below getSize(), or get throws; a null row shows "null".
        view.setText(String.valueOf(mData.get(position)));
        return view;
    }

    @Override
    public int getSize() {
        return mData.size();
    }

    @Override
    public void setData(Object data) {
        mData.clear();
        if (data != null) {
            // A single object becomes the only row, and null leaves no rows.
            mData.add(data);
        }
    }

    @Override
    public void setData(List<Object> list) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
    }

    @Override
    public void onDestroy() {
        mData.clear();
    }
}
