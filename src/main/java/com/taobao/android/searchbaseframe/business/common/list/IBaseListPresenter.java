/*
 * Contract for a list presenter: it also receives list scroll callbacks as a ListEventListener,
 * and it supplies the exposure factor, span count, adapter and datasource.
 */
package com.taobao.android.searchbaseframe.business.common.list;

import android.support.v7.widget.RecyclerView;

import com.taobao.android.searchbaseframe.business.srp.list.uikit.PartnerRecyclerView;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.widget.IPresenter;

public interface IBaseListPresenter<VIEW, WIDGET> extends PartnerRecyclerView.ListEventListener, IPresenter<VIEW, WIDGET> {

    Float getExposeFactor();

    int getSpanCount();

    RecyclerView.Adapter getAdapter();

    BaseSearchDatasource getDatasource();

}
