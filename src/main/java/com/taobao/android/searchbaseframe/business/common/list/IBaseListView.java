/*
 * Contract for the list view behind BaseListWidget: it owns the RecyclerView and the header and
 * footer containers, and it applies adapter changes. The change methods take a key, a position and
 * the adapter, so the view can notify the RecyclerView for a single cell or for a batch. It also
 * reports displayed cells for a y position or range, and applies layout style, width and span
 * count.
 */
package com.taobao.android.searchbaseframe.business.common.list;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IView;

public interface IBaseListView<VIEW, PRESENTER> extends IView<VIEW, PRESENTER> {

    void setAdapter(RecyclerView.Adapter adapter);

    RecyclerView getRecyclerView();

    ViewGroup getHeaderContainer();

    ViewGroup getFooterContainer();

    void addHeaderView(View headerView);

    void addFooterView(View footerView);

    void notifyDataSetChanged();

    void addDataListWithNotify(int position, BaseListAdapter adapter);

    void removeCellWithNotify(int key, int position, BaseListAdapter adapter);

    void insertCellWithNotify(int key, int position, BaseListAdapter adapter);

    void changeCellWithNotify(int key, int position, BaseListAdapter adapter);

    void getDisplayedCell(int yInView, SparseArrayCompat<Boolean> tmp);

    void getDisplayedCell(int fromY, int toY, SparseArrayCompat<Boolean> tmp);

    void setLayoutStyle(@NonNull ListStyle style);

    void setBoundWidth(int boundWidth);

    void updateSpanCount();

    void backToTop();

}
