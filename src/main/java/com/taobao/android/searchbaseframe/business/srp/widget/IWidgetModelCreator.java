/*
 * Supplies a model adapter for a string key; WidgetModelAdapter holds an optional instance of this
 * type.
 */
package com.taobao.android.searchbaseframe.business.srp.widget;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;

public interface IWidgetModelCreator {
    WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> createWidgetModel(String key);
}
