/*
 * Builds the list's view by inflating a RelativeLayout that holds the partner recycler and
 * painting it with the configured background. It applies the fling, pre-request and scroll-trigger
 * settings from the list config. Layout bounds and item decorations come from the configured style
 * provider. The recycler serves as the app bar partner, and the presenter keeps its blank header
 * height in step with the header.
 */
package com.taobao.android.searchbaseframe.business.srp.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.android.searchbaseframe.business.common.list.BaseListView;
import com.taobao.android.searchbaseframe.business.srp.header.uikit.SearchAppBarLayout;
import com.taobao.android.searchbaseframe.business.srp.list.uikit.PartnerRecyclerView;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.util.SearchDensityUtil;
import com.taobao.android.searchbaseframe.util.ViewUtil;
import com.taobao.htao.android.R;

public class BaseSrpListView
        extends BaseListView<RelativeLayout, IBaseSrpListPresenter>
        implements IBaseSrpListView {
    private static final String TAG = "BaseSrpListView";
    /**
     * Six dp converted to pixels for the screen density.
     */
    public static final int WFGAP_DEFAULT = SearchDensityUtil.dip2px(6);
    private RelativeLayout mRoot;

    @Override
    public RelativeLayout createView(Context context, ViewGroup container) {
        getCore().log().d(TAG, "create list view");
        mRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.libsf_srp_list, container, false);
        ViewUtil.setBackgroundColor(mRoot, getCore().config().list().BACKGROUND_COLOR);
        prepareRecycler((PartnerRecyclerView) mRoot.findViewById(R.id.libsf_srp_header_list_recycler), context, container);
        return mRoot;
    }

    @Override
    public RelativeLayout getView() {
        return mRoot;
    }

    @NonNull
    @Override
    public SearchAppBarLayout.AppBarPartner getAppBarPartner() {
        return mRecycler;
    }

    /**
     * The header space goes in one of two places. With the blank view invisible, it becomes top
     * padding on the root and the blank view is set to zero; otherwise the root padding is removed
     * and the blank view takes the height. For example, 120 with the blank view invisible gives
     * the root a top padding of 120.
     */
    @Override
    public void setBlankHeaderHeight(int height) {
        if (mRecycler.getBlankVisibility() == View.INVISIBLE) {
            mRoot.setPadding(0, height, 0, 0);
            mRecycler.setBlankHeight(0);
        } else {
            mRoot.setPadding(0, 0, 0, 0);
            mRecycler.setBlankHeight(height);
        }
    }

    @Override
    public void setBlankHeaderHeightVisibility(int visibility) {
        mRecycler.setBlankViewVisibility(visibility);
    }

    @Override
    public void smoothScrollBy(int dy) {
        // Scrolls only vertically, and does nothing before the recycler exists.
        if (getRecyclerView() != null) {
            getRecyclerView().smoothScrollBy(0, dy);
        }
    }

    @Override
    public int getBlankHeight() {
        return mRecycler.getBlankHeight();
    }

    @Override
    public void setBlankHeight(int blankViewHeight) {
        mRecycler.setBlankHeight(blankViewHeight);
    }

    @Override
    protected void syncBounds(@NonNull ListStyle uiStyle) {
        // Bounds depend on the bound width and the presenter's datasource, so the style provider
        // gets both along with the recycler and the decoration.
        getCore().config().list()
                .STYLE_PROVIDER
                .syncBounds(uiStyle, mBoundWidth, getPresenter().getDatasource(), mRecycler, mItemDecoration);
    }

    @Override
    protected RecyclerView.ItemDecoration getDecoration(int variableWaterfallGap) {
        return getCore().config().list()
                .STYLE_PROVIDER
                .getDecoration(variableWaterfallGap, getPresenter().getDatasource());
    }

    @Override
    protected int getWaterfallGap() {
        return getCore().config().list().WATERFALL_GAP;
    }

    @Override
    protected void setupRecyclerView(PartnerRecyclerView recycler) {
        recycler.setFlingFactor(getCore().config().list().FACTOR_FLING);
        recycler.setPreRequestCellThreshold(getCore().config().list().PREREQUEST_THRESHOLD);
        recycler.setTriggerScrollDistance(getCore().config().list().TRIGGER_SCROLL_DISTANCE);
    }
}
