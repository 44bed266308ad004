package com.taobao.android.searchbaseframe.datasource;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;

/**
 * Told when a list cell comes on screen and when it leaves, with how long it was seen.
 */
public interface CellExposeListener {
    void onAppear(int position, BaseTypedBean cellBean, BaseSearchResult totalResult, BaseSearchDatasource datasource);

    void onDisappear(int position, BaseTypedBean cellBean, long timeSpan, BaseSearchResult totalResult, BaseSearchDatasource datasource);
}
