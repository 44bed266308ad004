/*
 * Shows the drop list as a two-column grid and applies the tapped cell as search params.
 * bindWithData opens the popup and calls render, which sizes a GridView by row count and gives the
 * cells to SFDropListAdapter, whose cell taps come back through onCellClick. handleCellClick
 * closes the list, removes every param of the current group from the datasource, then applies the
 * tapped cell's params. It then reports the click trace, starts a new search and posts a click
 * event to the childPageWidget scope.
 */
package com.taobao.search.sf.widgets.topbar.droplist;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.widgets.topbar.droplist.adapter.SFDropListAdapter;
import com.taobao.search.sf.widgets.topbar.droplist.event.DropListEvent;
import com.taobao.tao.util.DensityUtil;

import java.util.List;
import java.util.Map;

public class TwoColumnDropListWidget extends BaseDropListWidget implements SFDropListAdapter.OnCellClickListener {
    public TwoColumnDropListWidget(@NonNull Activity activity, @NonNull IWidgetHolder holder, CommonModelAdapter commonModelAdapter,
                                   @Nullable ViewGroup parent, @Nullable ViewSetter viewSetter) {
        super(activity, holder, commonModelAdapter, parent, viewSetter);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean widgetModel) {
        super.bindWithData(widgetModel);
        showPopupWindow(true);
        render(mCurrentDropListBean);
    }

    public void render(TopBarDropListBean dropListBean) {
        getView().removeAllViews();
        if (null == dropListBean) {
            SearchLog.Loge(TAG, "render:dropListBean为空");
            return;
        }
        List<TopBarDropListCellBean> cellBeanList = dropListBean.subList;
        // An empty but non-null list gets past this check and yields a zero-height grid.
        if (cellBeanList == null) {
            SearchLog.Loge(TAG, "renderTwoColumnDropList:cellBeanList为空");
            return;
        }
        int lineNum = getLineNum(cellBeanList.size());
        //一行高度 dp
        final int CELL_HEIGHT = 50;
        int cellHeight = DensityUtil.dip2px(mActivity, CELL_HEIGHT);
        // e.g. 7 cells give 4 rows, so height is 4 × dip2px(50); 12 cells give 6 rows, capped at
        // (int)(dip2px(50) × 5.5).
        int gridViewHeight = lineNum > 5 ? (int) (cellHeight * 5.5F) : (cellHeight * lineNum);
        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        GridView gridView = new GridView(mActivity);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setNumColumns(2);
        gridView.setBackgroundResource(R.color.tbsearch_white);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridViewHeight));

        SFDropListAdapter listAdapter = new SFDropListAdapter(mActivity, cellBeanList, datasource);
        listAdapter.setOnCellClickListener(this);
        gridView.setAdapter(listAdapter);

        Animation showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tbsearch_ani_slide_in_top_fast);
        gridView.startAnimation(showAnimation);
        getView().addView(gridView);
    }

    /**
     * Ceiling of num / 2 for the two columns: 5 gives 3, 4 gives 2, 0 gives 0.
     */
    private int getLineNum(int num) {
        if (num % 2 == 0) return num / 2;
        else return num / 2 + 1;
    }

    @Override
    public void onCellClick(TopBarDropListCellBean cellBean) {
        handleCellClick(cellBean);
    }

    @Override
    protected void handleCellClick(TopBarDropListCellBean cellBean) {
        if (cellBean == null) {
            SearchLog.Loge(TAG, "handleItemClick:cellBean为空");
            return;
        }
        if (cellBean.params == null) {
            SearchLog.Loge(TAG, "handleItemClick:params为空");
            return;
        }
        hideDropList();
        // Clearing the whole group first means switching from one cell to another in this list
        // doesn't leave the earlier cell's params in the search.
        clearCurrentGroupParams();
        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        // Collects only entries with non-empty keys, for the click-tracking call below.
        ArrayMap<String, String> args = new ArrayMap<>();
        for (final Map.Entry<String, String> entry : cellBean.params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key)) {
                SearchLog.Loge(TAG, "handleItemClick:key为空");
                continue;
            }
            args.put(key, value);
            // ppath goes through addParam while every other key uses setParam.
            if ("ppath".equals(key)) {
                datasource.addParam(key, value);
            } else {
                datasource.setParam(key, value);
            }
        }
        if (!TextUtils.isEmpty(cellBean.trace)) {
            RainbowUTUtil.ctrlClicked(cellBean.trace, args);
        }
        // The search starts only after the group is cleared and every param of the clicked cell is
        // applied.
        datasource.doNewSearch();
        postScopeEvent(DropListEvent.DropListCellClick.create(), "childPageWidget");
    }

    /**
     * Removes each key-value pair of every cell in the current group. removeParam is given the
     * value too, and null cells and entries with an empty key or value are skipped.
     */
    private void clearCurrentGroupParams() {
        if (mCurrentDropListBean == null || mCurrentDropListBean.subList == null) {
            SearchLog.Loge(TAG, "clearCurrentGroupParams:currentDropListBean is null or it's subList is null");
            return;
        }
        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        for (TopBarDropListCellBean listCellBean : mCurrentDropListBean.subList) {
            if (listCellBean == null || listCellBean.params == null) {
                SearchLog.Loge(TAG, "clearCurrentGroupParams:listCellBean is null or it's params is null");
                continue;
            }
            for (final Map.Entry<String, String> entry : listCellBean.params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    SearchLog.Loge(TAG, "handleItemClick:key或value为空");
                    continue;
                }
                datasource.removeParam(key, value);
            }
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
    private final static String TAG = "TwoColumnDropListWidget";
}
