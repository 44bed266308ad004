package com.taobao.search.sf.widgets.list.listcell.weex.util;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.android.searchbaseframe.nx3.bean.WeexCellBean;
import com.taobao.search.sf.datasource.CommonBaseDatasource;

/**
 * A template cell's "updateStorage" call: its params ("_index", the cell's place in the list, as
 * its storage gives it) go into that cell's storage, which its next render gets back.
 */
public class WeexStorageUtil {
    public static final String KEY_INDEX = "_index";

    public static void updateStorage(CommonBaseDatasource datasource, JSONObject params) {
        if (datasource == null || params == null || !params.containsKey(KEY_INDEX)) {
            return;
        }
        BaseSearchResult result = datasource.getTotalSearchResult();
        int index = params.getIntValue(KEY_INDEX);
        if (result == null || index < 0 || index >= result.getCellsCount()) {
            return;
        }
        BaseCellBean cell = result.getCell(index);
        if (cell instanceof WeexCellBean) {
            ((WeexCellBean) cell).mStorage.putAll(params);
        }
    }
}
