package com.taobao.android.searchbaseframe.business.common.list;

import android.support.v4.util.SparseArrayCompat;
import android.view.View;

import com.taobao.android.searchbaseframe.business.srp.list.uikit.PartnerRecyclerView;
import com.taobao.android.searchbaseframe.widget.IViewWidget;

/**
 * Contract for the list widget: it creates its header, footer, loading and error sub-widgets,
 * keeps a list of scroll listeners, and reports which cells are displayed at a y position or
 * within a y range.
 */
public interface IBaseListWidget<VIEW extends View> extends PartnerRecyclerView.ListEventListener, IViewWidget<Void, VIEW> {

    void createHeaderWidget();

    void createFooterWidget();

    void createLoadingWidget();

    void createErrorWidget();

    void addEventListener(PartnerRecyclerView.ListEventListener listener);

    void removeEventListener(PartnerRecyclerView.ListEventListener listener);

    void clearEventListener();

    void getDisplayedCell(int yInView, SparseArrayCompat<Boolean> tmp);

    void getDisplayedCell(int fromY, int toY, SparseArrayCompat<Boolean> tmp);
}
