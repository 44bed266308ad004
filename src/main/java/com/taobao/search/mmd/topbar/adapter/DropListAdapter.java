/*
 * Adapts a list of drop-down cell beans into text rows for a list view, colouring each row by
 * whether its params are currently selected in the search datasource. The constructor copies the
 * given list, so later changes to the caller's list do not reach the adapter. getView binds each
 * recycled row and tags it with its bean. The adapter is each row's click listener: onClick reads
 * that tag back and forwards the bean to the registered OnCellClickListener.
 */
package com.taobao.search.mmd.topbar.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;
import com.taobao.search.mmd.topbar.util.TopBarParamsUtil;

import java.util.ArrayList;
import java.util.List;

public class DropListAdapter extends BaseAdapter implements View.OnClickListener {
    @NonNull
    private List<TopBarDropListCellBean> mCellBeanList = new ArrayList<>();
    private Activity mActivity;
    private LayoutInflater mInflater;
    @Nullable
    private OnCellClickListener mCellClickListener;
    private SearchDatasource mDatasource;

    /**
     * These are static and every constructor reassigns them, so all adapters share the colours
     * resolved by the most recent one.
     */
    public static int sSelectedColor;
    public static int sUnselectedColor;

    public DropListAdapter(Activity activity, List<TopBarDropListCellBean> cellBeanList, SearchDatasource datasource) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);

        mDatasource = datasource;

        Resources resources = activity.getResources();
        sSelectedColor = resources.getColor(R.color.mysearch_sortbar_selected);
        sUnselectedColor = resources.getColor(R.color.sortbar_unselect_text_color);

        if (cellBeanList != null) {
            mCellBeanList.addAll(cellBeanList);
        }
    }

    @Override
    public int getCount() {
        return mCellBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields null instead of throwing, and getView uses that null to
        // skip binding.
        if (position >= 0 && position < mCellBeanList.size()) {
            return mCellBeanList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellViewHolder cellViewHolder;
        if (convertView == null) {
            // The click listener and the holder are attached only when a row is inflated, because
            // recycled rows already carry both.
            convertView = mInflater.inflate(R.layout.tbsearch_droplist_cell, parent, false);
            convertView.setOnClickListener(this);
            cellViewHolder = new CellViewHolder(convertView);
            convertView.setTag(R.id.tbsearch_topbar_viewholder, cellViewHolder);
        } else {
            cellViewHolder = (CellViewHolder)convertView.getTag(R.id.tbsearch_topbar_viewholder);
        }

        TopBarDropListCellBean cellBean = (TopBarDropListCellBean)getItem(position);
        if (cellBean != null) {
            // Selection is recomputed from the datasource on every bind and written back into the
            // bean, so the colour follows the current search params rather than an old flag.
            cellBean.isSelected = TopBarParamsUtil.isParamsSelected(cellBean.params, mDatasource);
            cellViewHolder.showText.setText(cellBean.showText);
            cellViewHolder.showText.setTextColor(cellBean.isSelected ? sSelectedColor : sUnselectedColor);
        }

        // This tag is set on every bind, even to null, so a recycled row never delivers the bean
        // of a position it showed before.
        convertView.setTag(R.id.tbsearch_topbar_celldata, cellBean);

        return convertView;
    }

    public void setOnCellClickListener(OnCellClickListener onCellClickListener) {
        mCellClickListener = onCellClickListener;
    }

    @Override
    public void onClick(View v) {
        TopBarDropListCellBean cellBean = (TopBarDropListCellBean)v.getTag(R.id.tbsearch_topbar_celldata);
        // The click is dropped when no listener is registered or the row had no bean.
        if (cellBean != null && mCellClickListener != null) {
            mCellClickListener.onCellClick(cellBean);
        }
    }

    public interface OnCellClickListener {
        void onCellClick(TopBarDropListCellBean cellBean);
    }

    public static class CellViewHolder {
        public TextView showText;

        public CellViewHolder(View convertView) {
            showText = (TextView)convertView.findViewById(R.id.cell_show_text);
        }
    }
}
