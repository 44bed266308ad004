/*
 * The grid variant of the list component. It builds a WeBasicGridView with the style's column
 * count and zero spacing, then uses it directly as the view or places it inside an indicator
 * layout. bindingData zeroes the grid's selection paddings by reflection, creates the
 * WeAppGridViewController once and applies the paging and empty-message settings. initAdapter
 * attaches a WeAppCellViewAdapter that starts with an empty list. setListViewHeightBasedOnChildren
 * sizes the grid to its row count times its tallest cell.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.WeAppMessageCenter;
import com.taobao.weapp.component.WeAppComponentFactory;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ReflectionUtils;
import com.taobao.weapp.view.WeBasicGridView;
import com.taobao.weapp.view.WeBasicRelativeLayout;
import com.taobao.weapp.view.adapter.ViewAdapter;
import com.taobao.weapp.view.adapter.WeAppCellViewAdapter;
import com.taobao.weapp.view.controller.WeAppGridViewController;

import java.util.ArrayList;
import java.util.Map;

public class WeAppGridView extends WeAppListView {
    protected WeBasicGridView mGridView;

    public WeAppGridView(Activity context, WeAppComponentDO configurableViewDO, View parentView, WeAppEngine engine, Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void bindingData() {
        // Nothing is bound until the grid exists and the config has a data binding.
        if (mGridView != null && configurableViewDO.dataBinding != null) {
            try {
                // The selection padding fields are set by name. If a field cannot be set, the
                // exception is only printed and binding continues.
                ReflectionUtils.setValue(mGridView, "mSelectionLeftPadding", 0);
                ReflectionUtils.setValue(mGridView, "mSelectionRightPadding", 0);
                ReflectionUtils.setValue(mGridView, "mSelectionTopPadding", 0);
                ReflectionUtils.setValue(mGridView, "mSelectionBottomPadding", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The controller is created once. The unScroll setting is applied only at that first
            // creation.
            if (mViewController == null) {
                if (configurableViewDO.unScroll){
                    mGridView.setFocusable(false);
                    mGridView.setUnScroll(configurableViewDO.unScroll);
                }
                    
                // The grid, this component, the cell config and the engine are handed to the
                // controller.
                mViewController = new WeAppGridViewController(context, mGridView, this, configurableViewDO.cell, engine);
            }
            // The paging flag and the empty message are reapplied on every bind.
            mGridView.setNeedNextPage(configurableViewDO.needNextPage);
            mViewController.setDynamicEmptyMsg(configurableViewDO.emptyMsg);
        }
    }

    @Override
    public void initAdapter() {
        if (mAdapter == null) {
            // The adapter is built once with an empty item list, and mGridView must already exist.
            // The current mViewController is passed in, even if it is still null.
            mAdapter = new WeAppCellViewAdapter(context, mViewController, configurableViewDO.cell, engine, new ArrayList<Map<String, Object>>());
            mGridView.setAdapter(mAdapter);
        }
    }

    @Override
    public AbsListView getListView() {
        return mGridView;
    }

    @Override
    public void showContent() {
        // Does nothing until both the controller and the grid exist.
        if (mViewController != null && mGridView != null)
            mViewController.showContent();
    }

    /**
     * The empty body means the grid runs no finish animation.
     */
    @Override
    public void finishAnimation() {

    }
    
    @Override
    public void destroy() {
        super.destroy();
        
        if (mGridView!=null) 
            mGridView.releaseListeners();
    }

    @Override
    protected void initDefaultListView() {
        // unScroll is passed in at construction, and the column count comes from the style.
        mGridView = new WeBasicGridView(context, configurableViewDO.unScroll);
        mGridView.setNumColumns(mStyleManager.getGridColumn());
        mGridView.setHorizontalSpacing(0);
        mGridView.setVerticalSpacing(0);
        mGridView.setFastScrollEnabled(false);
        setScrollbar(mGridView);
        view = mGridView;
    }

    @Override
    protected void initIndicatorListView() {

        if (engine != null) {

            // The grid is added to a relative layout at full size, and the indicator component is
            // added on top of it. The layout becomes the component's view, while mGridView stays
            // the scrolling list. Without an engine, no view is set here.
            RelativeLayout indicatorLayout = new WeBasicRelativeLayout(context);
            initDefaultListView();
            RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            engine.sendMessage(WeAppMessageCenter.MsgType.ADD_VIEW, indicatorLayout, mGridView, listParams);

            mIndicatorCom = WeAppComponentFactory.newInstance(context, configurableViewDO.indicatorView, indicatorLayout, engine, null);

            if (mIndicatorCom != null) {
                engine.sendMessage(WeAppMessageCenter.MsgType.ADD_VIEW, indicatorLayout, mIndicatorCom.getView());
                // The indicator starts hidden.
                mIndicatorCom.getView().setVisibility(View.GONE);
            }
            view = indicatorLayout;
        }

    }

    // Get correct listview height for GridView
    @Override
    public void setListViewHeightBasedOnChildren() {
        // Without an adapter the height is left as is.
        ViewAdapter listAdapter = getListAdapter();
        if (listAdapter == null)
            return;

        int maxCellHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, mGridView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each cell reports its
            // natural height. Every cell is built fresh from the adapter for this measurement.
            listItem.measure(0, 0);
            if (listItem.getMeasuredHeight() > maxCellHeight) {
                maxCellHeight = listItem.getMeasuredHeight();
            }
        }

        // number of rows, rounded up
        int count = (listAdapter.getCount() + mStyleManager.getGridColumn() - 1) / mStyleManager.getGridColumn();
        // With 7 items and 3 columns, (7 + 2) / 3 gives 3 rows. A tallest cell of 120 px then
        // gives 360 px. getGridColumn() must be positive, or the division fails.
        int totalHeight = maxCellHeight * count;

        // The grid must already have layout params, because only their height is changed.
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.height = totalHeight;
        mGridView.setLayoutParams(params);
    }
}
