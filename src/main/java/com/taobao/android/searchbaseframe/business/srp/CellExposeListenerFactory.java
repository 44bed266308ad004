/*
 * Produces the cell exposure listener for a page from its datasource and widget model adapter.
 */
package com.taobao.android.searchbaseframe.business.srp;

import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.CellExposeListener;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;

public interface CellExposeListenerFactory {

    /**
     * Both the datasource and the model adapter are given, so one factory can build listeners for
     * different pages.
     */
    CellExposeListener onCreateListener(BaseSearchDatasource<?, ?> datasource,
                                        WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> modelAdapter);

}
