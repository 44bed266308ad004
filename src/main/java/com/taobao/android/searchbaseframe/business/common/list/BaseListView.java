/*
 * Binds a presenter to a PartnerRecyclerView laid out as a vertical staggered grid. It forwards
 * list operations to that recycler: adapter, headers, footers, cell notifications,
 * visible-position queries and scroll to top. prepareRecycler must run first, because most other
 * methods dereference the mRecycler or mLayoutManager it sets. The presenter supplies the span
 * count and expose factor and must also be a PartnerRecyclerView.ListEventListener. Changing
 * either the bound width or the style re-runs the subclass's syncBounds, and ListStyleProvider
 * offers the decoration and bounds steps as a separate strategy.
 */
package com.taobao.android.searchbaseframe.business.common.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.business.srp.list.uikit.PartnerRecyclerView;
import com.taobao.android.searchbaseframe.business.srp.list.uikit.WaterFallItemDecoration;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.AbsView;

public abstract class BaseListView<VIEW, PRESENTER extends IBaseListPresenter> extends AbsView<VIEW, PRESENTER> implements IBaseListView<VIEW, PRESENTER> {
    protected PartnerRecyclerView mRecycler;
    protected RecyclerView.ItemDecoration mItemDecoration;
    protected int mBoundWidth;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Defaults to LIST until setLayoutStyle is called, so setBoundWidth alone syncs bounds for the
     * list style.
     */
    private ListStyle mStyle = ListStyle.LIST;

    public void prepareRecycler(PartnerRecyclerView rv, Context mContext, ViewGroup coreRecyclerLayout) {
        final int margin = getWaterfallGap();
        mRecycler = rv;
        // With no item animator, inserts, removals and changes apply without animation.
        rv.setItemAnimator(null);
        rv.setHasFixedSize(true);
        // The span count is read only once here; updateSpanCount must be called to pick up later
        // changes.
        mLayoutManager = new StaggeredGridLayoutManager(getPresenter().getSpanCount(), StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(mLayoutManager);
        mItemDecoration = getDecoration(margin);
        rv.addItemDecoration(mItemDecoration);
        rv.setClipToPadding(false);
        // Negative horizontal padding equal to the gap, with clipping to padding turned off, lets
        // items reach into the edges; for example, a gap of 8 gives -8 left and right. syncBounds
        // may later replace this padding.
        rv.setPadding(-margin, 0, -margin, 0);
        // The cast throws ClassCastException unless the presenter also implements the listener
        // interface.
        rv.setListEventListener((PartnerRecyclerView.ListEventListener) getPresenter());
        Float exposeFactor = getPresenter().getExposeFactor();
        // A null factor leaves the recycler's own expose factor unchanged.
        if (exposeFactor != null) rv.setExposeFactor(exposeFactor);
        // Runs last, so a subclass can override any setting made above.
        setupRecyclerView(rv);
    }

    protected abstract RecyclerView.ItemDecoration getDecoration(int margin);

    protected void setupRecyclerView(PartnerRecyclerView rv) {
    }

    protected abstract int getWaterfallGap();

    protected abstract void syncBounds(@NonNull ListStyle style);

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
    }

    @Override
    public void setBoundWidth(int boundWidth) {
        this.mBoundWidth = boundWidth;
        // Re-syncs with whatever style is current, so a width change applies immediately.
        syncBounds(mStyle);
    }

    @Override
    public void setLayoutStyle(@NonNull ListStyle style) {
        this.mStyle = style;
        syncBounds(mStyle);
    }

    @Override
    public void addDataListWithNotify(int cellsCount, BaseListAdapter adapter) {
        // The adapter receives the recycler and decides how to notify it; the same holds for the
        // insert, remove and change methods below.
        adapter.addDataListWithNotify(cellsCount, mRecycler);
    }

    @Override
    public void insertCellWithNotify(int index, int length, BaseListAdapter adapter) {
        adapter.insertCellWithNotify(index, length, mRecycler);
    }

    @Override
    public void removeCellWithNotify(int index, int length, BaseListAdapter adapter) {
        adapter.removeCellWithNotify(index, length, mRecycler);
    }

    @Override
    public void changeCellWithNotify(int index, int length, BaseListAdapter adapter) {
        adapter.changeCellWithNotify(index, length, mRecycler);
    }

    @Override
    public void addHeaderView(View header) {
        mRecycler.addHeaderView(header);
    }

    @Override
    public void addFooterView(View footer) {
        mRecycler.addFooterView(footer);
    }

    @Override
    public ViewGroup getHeaderContainer() {
        return mRecycler.getHeaderFrame();
    }

    @Override
    public ViewGroup getFooterContainer() {
        return mRecycler.getFooterFrame();
    }

    @Override
    public void notifyDataSetChanged() {
        // Throws NullPointerException if no adapter has been set yet.
        mRecycler.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void updateSpanCount() {
        mLayoutManager.setSpanCount(getPresenter().getSpanCount());
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    @Override
    public void getDisplayedCell(int yInView, SparseArrayCompat<Boolean> out) {
        // Visible adapter positions are written into out by the recycler.
        mRecycler.getCurrentDisplayedPositions(yInView, out);
    }

    @Override
    public void getDisplayedCell(int from, int to, SparseArrayCompat<Boolean> out) {
        mRecycler.getCurrentDisplayedPositions(from, to, out);
    }

    @Override
    public void backToTop() {
        mRecycler.backToTop();
    }

    /**
     * Gets the width, datasource, recycler and decoration as arguments, so an implementation needs
     * no reference to the view.
     */
    public interface ListStyleProvider {
        RecyclerView.ItemDecoration getDecoration(int boundWidth, BaseSearchDatasource datasource);

        void syncBounds(@NonNull ListStyle style, int boundWidth, BaseSearchDatasource datasource, RecyclerView recycler, RecyclerView.ItemDecoration itemDecoration);
    }

    public static class DefaultStyleProvider implements ListStyleProvider {
        @Override
        public WaterFallItemDecoration getDecoration(int boundWidth, BaseSearchDatasource datasource) {
            return new WaterFallItemDecoration(boundWidth);
        }

        @Override
        public void syncBounds(@NonNull ListStyle style, int boundWidth, BaseSearchDatasource datasource, RecyclerView recycler, RecyclerView.ItemDecoration itemDecoration) {
            // Any other decoration type is left untouched, padding included.
            if (itemDecoration instanceof WaterFallItemDecoration) {
                // In waterfall style the decoration takes the bound width and the padding is its
                // negative; for example, a width of 6 gives -6 left and right.
                if (style == ListStyle.WATERFALL) {
                    ((WaterFallItemDecoration) itemDecoration).setBoundWidth(boundWidth);
                    recycler.setPadding(-boundWidth, 0, -boundWidth, 0);
                } else {
                    ((WaterFallItemDecoration) itemDecoration).setBoundWidth(0);
                    recycler.setPadding(0, 0, 0, 0);
                }
            }
        }
    }
}
