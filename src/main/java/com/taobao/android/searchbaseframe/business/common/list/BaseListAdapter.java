/*
 * Adapts a widget model's search datasource to a list. Item data and item count are read on every
 * call from the datasource's total search result, so the adapter keeps no copy of the cells. Weex
 * cells are recognized by type. Their view holders are built by packing the activity, parent,
 * model, style and bound width into a param pack, which subclasses turn into a holder. The parent
 * holder supplies both the core kept here and the cell factory passed to the superclass.
 */
package com.taobao.android.searchbaseframe.business.common.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.business.srp.list.cell.BaseSrpListCellParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.list.AbsListAdapter;
import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.nx3.bean.WeexBean;
import com.taobao.android.searchbaseframe.nx3.bean.WeexCellBean;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;

public abstract class BaseListAdapter<MODEL extends WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>> extends AbsListAdapter<MODEL> {
    private SCore mCore;

    public BaseListAdapter(@NonNull ListStyle style, @NonNull Activity activity, @NonNull IWidgetHolder parent, @NonNull MODEL model, int boundWidth) {
        super(parent.getCore().cellFactory(), style, activity, parent, boundWidth, model);
        this.mCore = parent.getCore();
    }

    @Override
    protected WidgetViewHolder createWeexViewHolder(ViewGroup parent) {
        // The raw cast drops the model's generic bound to fit the pack's constructor, and
        // setContainer adds the ViewGroup handed in by the superclass.
        BaseSrpListCellParamPack pack = new BaseSrpListCellParamPack(getActivity(), getParent(), (WidgetModelAdapter) getModel(), getListStyle(), getBoundWidth());
        pack.setContainer(parent);
        return onCreateWeexViewHolder(pack);
    }

    @Nullable
    abstract protected WidgetViewHolder onCreateWeexViewHolder(BaseSrpListCellParamPack params);

    @Override
    public Object getItemData(int position) {
        // Returns null while there is no total result. The cast is needed because the datasource's
        // result type is a wildcard.
        BaseSearchResult totalSearchResult = (BaseSearchResult) getModel().getScopeDatasource().getTotalSearchResult();
        return totalSearchResult == null ? null : totalSearchResult.getCell(position);
    }

    @Override
    public WeexBean getWeexBean(int position) {
        // Precondition: the cell at this position must be a WeexCellBean (see isDynamicType), or
        // the cast throws ClassCastException.
        WeexCellBean itemData = (WeexCellBean) getItemData(position);
        return itemData == null ? null : itemData.mWeexBean;
    }

    @Override
    public boolean isDynamicType(Object bean) {
        return bean instanceof WeexCellBean;
    }

    @Override
    public int getItemCount() {
        BaseSearchResult result = (BaseSearchResult) getModel().getScopeDatasource().getTotalSearchResult();
        // An absent or failed result counts as empty; for example, a failed result holding 20
        // cells still reports 0.
        return result == null || result.isFailed() ? 0 : result.getCellsCount();
    }

    public final SCore getCore() {
        return mCore;
    }

}
