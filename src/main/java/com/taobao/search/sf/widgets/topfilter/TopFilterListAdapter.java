/*
 * A drop-down list adapter for the top filter that draws each FilterItem as a text cell with a
 * selection indicator. The selected state is recomputed from the data source on every getView. The
 * list therefore follows the current search parameters rather than any flag stored earlier in the
 * item.
 */
package com.taobao.search.sf.widgets.topfilter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.search.sf.datasource.SFDataSource;
import com.taobao.search.sf.widgets.topbar.droplist.adapter.SFDropListAdapter;

import java.util.List;

import tb.FilterItem;

public class TopFilterListAdapter extends SFDropListAdapter {

    private static final String TAG = "TopFilterListAdapter";

    private final LayoutInflater mInflater;

    private final SFDataSource mDatasource;

    public TopFilterListAdapter(Activity context, List<FilterItem> list, SFDataSource dataSource) {
        // The raw List cast lets the FilterItem list reach the parent constructor.
        super(context, (List) list, dataSource);
        mInflater = LayoutInflater.from(context);
        mDatasource = dataSource;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // New cells get this adapter as their click listener, and their holder is stored in a view
        // tag keyed by an id so recycled cells reuse it.
        if (null == view) {
            view = mInflater.inflate(R.layout.tbsearch_topfilter_cell, parent, false);
            view.setOnClickListener(this);
            holder = new ViewHolder(view);
            view.setTag(R.id.tbsearch_topbar_viewholder, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.tbsearch_topbar_viewholder);
        }
        FilterItem item = (FilterItem) getItem(position);
        if (null != item) {
            item.selected = TopFilterUtils.isSelected(item.value, mDatasource);
            holder.text.setText(item.text);
            holder.text.setTextColor(item.selected ? sSelectedColor : sUnselectedColor);
            holder.indicator.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        }
        // The tag is set even when the item is null, which overwrites stale data on a recycled
        // view.
        view.setTag(R.id.tbsearch_topbar_celldata, item);
        return view;
    }

}
