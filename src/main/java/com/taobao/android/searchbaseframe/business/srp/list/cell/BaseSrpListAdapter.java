/*
 * Declares the result list's adapter. Its cell factory answers template cells through the creator
 * that the core's factory holds, and it reroutes the adding of cells so that a TRecyclerView
 * reaches its own overload. All other work is left to BaseListAdapter.
 */
package com.taobao.android.searchbaseframe.business.srp.list.cell;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.taobao.android.searchbaseframe.business.common.list.BaseListAdapter;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.uikit.feature.view.TRecyclerView;

/**
 * The result list's adapter: native cells come from the core's cell factory, template (dynamic)
 * cells from the core's weex cell creator, when an app sets one.
 */
public class BaseSrpListAdapter<MODEL extends WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>>
        extends BaseListAdapter<MODEL> {

    public BaseSrpListAdapter(@NonNull ListStyle style, @NonNull Activity activity, @NonNull IWidgetHolder parent,
                              @NonNull MODEL model, int boundWidth) {
        // The adapter keeps nothing of its own, so every argument goes to BaseListAdapter
        // unchanged.
        super(style, activity, parent, model, boundWidth);
    }

    @Nullable
    @Override
    protected WidgetViewHolder onCreateWeexViewHolder(BaseSrpListCellParamPack params) {
        // The creator is read from the core's factory on each call, so a creator set later applies
        // to the cells made after that.
        Creator<BaseSrpListCellParamPack, ? extends WidgetViewHolder> creator = getCore().factory().weex.cellCreator;
        // With no creator set, no template holder is made and null is returned.
        return creator == null ? null : creator.create(params);
    }

    @Override
    public void addDataListWithNotify(int cellsCount, RecyclerView recycler) {
        // The overload is chosen by the recycler's runtime type, so a subclass that overrides the
        // TRecyclerView overload is reached even when the caller holds the recycler as a plain
        // RecyclerView.
        if (recycler instanceof TRecyclerView) {
            addDataListWithNotify(cellsCount, (TRecyclerView) recycler);
        } else {
            super.addDataListWithNotify(cellsCount, recycler);
        }
    }

    /** cellsCount cells were added at the end of the list that the recycler shows. */
    public void addDataListWithNotify(int cellsCount, @NonNull TRecyclerView recycler) {
        // This calls super and not this: this class's RecyclerView overload would send a
        // TRecyclerView straight back here and loop without end.
        super.addDataListWithNotify(cellsCount, (RecyclerView) recycler);
    }
}
