/*
 * Declares the argument bundle handed to list cell creators, such as the template creator that
 * BaseSrpListAdapter reads. It adds the list's style and bound width to a widget's arguments.
 */
package com.taobao.android.searchbaseframe.business.srp.list.cell;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;

/**
 * The creation arguments of a list cell: those of a widget, with the list's style and bound width.
 */
public class BaseSrpListCellParamPack extends BaseSrpParamPack {
    @NonNull
    public ListStyle listStyle;
    /**
     * The width is stored as given, with no range check.
     */
    public int boundWidth;

    public BaseSrpListCellParamPack(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                                    @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> modelAdapter,
                                    @NonNull ListStyle listStyle, int boundWidth) {
        // Activity, parent and model are kept by BaseSrpParamPack.
        super(activity, parent, modelAdapter);
        this.listStyle = listStyle;
        this.boundWidth = boundWidth;
    }
}
