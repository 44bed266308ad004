/*
 * Adapts the framework's four-argument CellExposeListener appear callback to a typed
 * three-argument onAppear that subclasses override. The search result is dropped on the way.
 */
package com.taobao.search.sf.expose;

import com.taobao.android.searchbaseframe.datasource.CellExposeListener;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;

public class SimpleExposeImpl<Bean extends BaseTypedBean, DataSource extends BaseSearchDatasource>
        implements CellExposeListener {

    /**
     * The default does nothing, so a subclass overrides only the callback it tracks.
     */
    public void onAppear(int index, Bean bean, DataSource dataSource) {

    }

    @Override
    public void onAppear(int index, BaseTypedBean bean, BaseSearchResult result, BaseSearchDatasource dataSource) {
        // These casts are unchecked because of generic erasure. A mismatched bean throws
        // ClassCastException only when a subclass override is entered.
        onAppear(index, (Bean) bean, (DataSource) dataSource);
    }

    /**
     * Disappear events are ignored for every subclass that does not override this.
     */
    @Override
    public void onDisappear(int index, BaseTypedBean bean, long showTime, BaseSearchResult result, BaseSearchDatasource datasource) {

    }
}
