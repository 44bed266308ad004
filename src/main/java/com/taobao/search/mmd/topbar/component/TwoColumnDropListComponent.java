/*
 * Renders a top-bar drop list as a two-column grid and applies the filter behind a tapped cell.
 * Binding opens the popup and builds a GridView whose adapter calls back into this component on
 * each tap. A tap first removes every parameter pair of the current drop list's cells from the
 * shared search data source, then sets the tapped cell's pairs, logs a trace click, starts a new
 * search and emits a cell-click event.
 */
package com.taobao.search.mmd.topbar.component;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;
import com.taobao.search.mmd.topbar.adapter.DropListAdapter;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.tao.util.DensityUtil;

import java.util.List;
import java.util.Map;

public class TwoColumnDropListComponent extends BaseDropListComponent implements DropListAdapter.OnCellClickListener {

    public TwoColumnDropListComponent(Activity activity, IRxLifecycleProvider rxLifecycleProvider, IRxComponent parentComponent, SearchDatasource dataSource, ViewGroup containerView) {
        super(activity, rxLifecycleProvider, parentComponent, dataSource, containerView);
    }

    /**
     * Relies on the base class to set mCurrentDropListBean from the bound data before the popup is
     * shown and the grid is built from it.
     */
    @Override
    public void bindWithData(@Nullable TopBarButtonBean data) {
        super.bindWithData(data);
        showPopupWindow(true);
        render(mCurrentDropListBean);
    }

    /**
     * Rebuilds the grid from scratch on each call; a null bean or null cell list leaves the
     * container empty rather than showing stale cells.
     */
    public void render(TopBarDropListBean dropListBean) {
        mView.removeAllViews();

        if (dropListBean == null) {
            SearchLog.Loge("BaseDropListComponent", "render:dropListBean为空");
            return;
        }

        List<TopBarDropListCellBean> cellBeanList = dropListBean.subList;
        if (cellBeanList == null) {
            SearchLog.Loge("BaseDropListComponent", "renderTwoColumnDropList:cellBeanList为空");
            return;
        }

        // Two cells per row, so the row count is the cell count divided by two, rounded up.
        int row = getLineNum(cellBeanList.size());

        int rowHeight = DensityUtil.dip2px(mActivity, 50.0f);

        // at most 5.5 rows are visible, the rest scrolls
        int height;
        // Example: 13 cells give 7 rows, so the height is 5.5 times the 50dp row; 6 cells give 3
        // rows, so the height is exactly 3 rows.
        if (row > 5) {
            height = (int) (rowHeight * 5.5f);
        } else {
            height = rowHeight * row;
        }

        GridView gridView = new GridView(mActivity);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setNumColumns(2);
        gridView.setBackgroundResource(R.color.tbsearch_white);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        gridView.setLayoutParams(layoutParams);

        DropListAdapter listAdapter = new DropListAdapter(mActivity, cellBeanList, mDataSource);
        // Routes taps back to onCellClick, which forwards them to handleCellClick.
        listAdapter.setOnCellClickListener(this);
        gridView.setAdapter(listAdapter);

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.tbsearch_ani_slide_in_top_fast);
        gridView.startAnimation(animation);
        mView.addView(gridView);
    }

    /**
     * Ceiling division by two without floating point: 5 gives 2 + 1 = 3, 4 gives 2, 0 gives 0.
     */
    private int getLineNum(int listSize) {
        int ret;
        if (listSize % 2 == 0) {
            ret = listSize / 2;
        } else {
            ret = listSize / 2 + 1;
        }
        return ret;
    }

    @Override
    public void onCellClick(TopBarDropListCellBean cellBean) {
        handleCellClick(cellBean);
    }

    /**
     * A null cell or null params returns before the popup is hidden, so the drop list stays open
     * and nothing changes.
     */
    @Override
    protected void handleCellClick(TopBarDropListCellBean cellBean) {
        if (cellBean == null) {
            SearchLog.Loge("BaseDropListComponent", "handleItemClick:cellBean为空");
            return;
        }

        if (cellBean.params == null) {
            SearchLog.Loge("BaseDropListComponent", "handleItemClick:params为空");
            return;
        }

        hideDropList();

        // Clearing must come before the new pairs are set, since the tapped cell's own pairs are
        // in the group and clearing afterwards would remove them again.
        clearCurrentGroupParams();

        ArrayMap<String, String> traceArgs = new ArrayMap<>();
        for (Map.Entry<String, String> param : cellBean.params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            // Entries with an empty key are neither traced nor set; values are not checked here,
            // unlike in clearCurrentGroupParams.
            if (TextUtils.isEmpty(key)) {
                SearchLog.Loge("BaseDropListComponent", "handleItemClick:key为空");
                continue;
            }

            traceArgs.put(key, value);
            mDataSource.setParam(key, value);
        }

        if (! TextUtils.isEmpty(cellBean.trace)) {
            RainbowUTUtil.ctrlClicked(cellBean.trace, traceArgs);
        }

        // Runs only after every new parameter is in the data source, so the search uses the full
        // selection.
        mDataSource.search();

        DropListCellClickEvent cellClickEvent = new DropListCellClickEvent();
        emitEvent(cellClickEvent);
    }

    /**
     * Removes each key/value pair of every cell in the current drop list, so at most the newly
     * tapped cell's filter remains afterward; cells or pairs with an empty key or value are
     * skipped.
     */
    private void clearCurrentGroupParams() {
        //先清除已选
        if (mCurrentDropListBean == null || mCurrentDropListBean.subList == null) {
            SearchLog.Loge("BaseDropListComponent", "clearCurrentGroupParams:currentDropListBean is null or it's subList is null");
            return;
        }
        for (TopBarDropListCellBean listCellBean: mCurrentDropListBean.subList){
            if (listCellBean == null || listCellBean.params == null) {
                SearchLog.Loge("BaseDropListComponent", "clearCurrentGroupParams:listCellBean is null or it's params is null");
                continue;
            }
            for (Map.Entry<String, String> param: listCellBean.params.entrySet()) {
                String key = param.getKey();
                String value = param.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    SearchLog.Loge("BaseDropListComponent", "handleItemClick:key或value为空");
                    continue;
                }
                mDataSource.removeParam(key, value);
            }
        }
    }

}
