/*
 * Serves the pages of a tab pager: the page count follows the list of tab TextViews, while page
 * content depends only on position. Position 0 gets a plain tab layout, position 1 a parameter
 * list filled from the data given to setPropData, and every later position a recommendation
 * layout. After each page is added to the container, an optional listener receives its position
 * and view so outside code can fill it.
 */
package com.taobao.htao.android.bundle.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.taobao.htao.android.bundle.detail.R;
import com.taobao.htao.android.bundle.detail.model.GoodsPrameterItem;

import java.util.List;

public class MoreTabAdapter extends android.support.v4.view.PagerAdapter {
    private static final String TAG = "MoreTabAdapter";
    /**
     * Tab labels; only their count is read here, so setData must come before the pager asks for
     * getCount.
     */
    private List<TextView> mData;
    private List<GoodsPrameterItem> mPropDataList;
    private TabCreateViewListenner mTabCreateViewListenenr;

    public void setData(List<TextView> data){
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewInflate;
        if(position == 0){
            viewInflate = LayoutInflater.from(container.getContext()).inflate(R.layout.view_detail_tab_item, null);
        }else if(position == 1){
            viewInflate = LayoutInflater.from(container.getContext()).inflate(R.layout.view_detail_tab_item_prameters, container,false);
            loadGoodsPrameter(viewInflate);
        }else{
            viewInflate = LayoutInflater.from(container.getContext()).inflate(R.layout.view_detail_tab_item_rec, null);
        }
        container.addView(viewInflate);
        if(mTabCreateViewListenenr != null){
            mTabCreateViewListenenr.onTabViewCreate(position, viewInflate);
        }
        return viewInflate;
    }

    /**
     * When setPropData has not been called yet, the list is left without an adapter and shows
     * nothing.
     */
    private void loadGoodsPrameter(View viewInflate) {
        TLog.i(TAG, "loadGoodsPrameter " + mPropDataList);
        if(mPropDataList != null){
            ListView prameterListView = (ListView) viewInflate.findViewById(R.id.detail_prameter_list);
            PrametersAdapter adapter = new PrametersAdapter(mPropDataList);
            prameterListView.setAdapter(adapter);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setPropData(List<GoodsPrameterItem> list) {
        mPropDataList = list;
    }

    public void setmTabCreateViewListenenr(TabCreateViewListenner listenenr) {
        mTabCreateViewListenenr = listenenr;
    }
}
