/*
 * Feeds a list of drop-down cells into an Android list view, drawing each cell's text in a
 * selected or unselected color and passing cell taps to one registered listener. The cell list is
 * copied at construction and is not changed afterwards. Each getView recomputes the cell's
 * selection flag from its params against the datasource, so the highlight follows the datasource's
 * current state rather than a stored flag. Each row view keeps its view holder and its current
 * cell under two tag keys, and onClick reads the cell tag back to find which cell was tapped.
 */
package com.taobao.search.sf.widgets.topbar.droplist.adapter;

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
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.widgets.topbar.util.SFTopBarParamsUtil;

import java.util.ArrayList;
import java.util.List;

public class SFDropListAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mActivity;
    private LayoutInflater mInflater;

    /**
     * Copy of the caller's cells; it stays empty if the constructor receives null, and getCount
     * then returns 0.
     */
    @NonNull
    private List<TopBarDropListCellBean> mCellBeanList = new ArrayList<>();

    @Nullable
    private OnCellClickListener mCellClickListener;

    public interface OnCellClickListener {
        void onCellClick(TopBarDropListCellBean cellBean);
    }

    private CommonBaseDatasource mDatasource;
    /**
     * Static, so it is shared by all adapters and reloaded from resources each time an adapter is
     * constructed.
     */
    public static int sSelectedColor;
    public static int sUnselectedColor;

    public SFDropListAdapter(Activity activity, List<TopBarDropListCellBean> cellBeanList, CommonBaseDatasource datasource){
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mDatasource = datasource;

        Resources res = activity.getResources();

        sSelectedColor = res.getColor(R.color.mysearch_sortbar_selected);
        sUnselectedColor = res.getColor(R.color.sortbar_unselect_text_color);

        if (cellBeanList != null){
            mCellBeanList.addAll(cellBeanList);
        }

    }

    @Override
    public int getCount() {
        return mCellBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        // An out-of-range position yields null instead of throwing, and getView checks for that
        // null.
        if (i >= 0 && i < mCellBeanList.size()){
            return mCellBeanList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CellViewHolder viewHolder;
        // Only a freshly inflated row gets the click listener and a new holder; a recycled row
        // keeps the ones it got when it was inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tbsearch_droplist_cell, viewGroup, false);
            convertView.setOnClickListener(this);
            viewHolder = new CellViewHolder(convertView);
            convertView.setTag(R.id.tbsearch_topbar_viewholder, viewHolder);
        } else {
            viewHolder = (CellViewHolder) convertView.getTag(R.id.tbsearch_topbar_viewholder);
        }

        TopBarDropListCellBean cellBean = (TopBarDropListCellBean) getItem(i);

        if (cellBean != null) {
            // Writes the recomputed state back into the bean, so isSelected reflects the
            // datasource as of the last render.
            cellBean.isSelected = SFTopBarParamsUtil.isParamsSelected(cellBean.params, mDatasource);
            viewHolder.showText.setText(cellBean.showText);
            viewHolder.showText.setTextColor(cellBean.isSelected ? sSelectedColor : sUnselectedColor);
        }
        // Set even when cellBean is null, which clears any cell left on a recycled row so that
        // onClick ignores a tap on it.
        convertView.setTag(R.id.tbsearch_topbar_celldata, cellBean);

        return convertView;
    }

    public void setOnCellClickListener(OnCellClickListener cellClickListener){
        mCellClickListener = cellClickListener;

    }

    @Override
    public void onClick(View v) {
        // Reads the cell that getView last bound to this row.
        final TopBarDropListCellBean cellBean = (TopBarDropListCellBean)v.getTag(R.id.tbsearch_topbar_celldata);
        if (cellBean != null && mCellClickListener != null){
            mCellClickListener.onCellClick(cellBean);
        }
    }

    public static class CellViewHolder {
        public TextView showText;

        public CellViewHolder(View view){
            showText = (TextView) view.findViewById(R.id.cell_show_text);
        }
    }
}
