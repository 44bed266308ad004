package com.taobao.search.sf;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.business.srp.widget.PageModel;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;

/**
 * Binds the widget model adapter to CommonBaseDatasource and adds nothing to the base.
 */
public class CommonModelAdapter extends WidgetModelAdapter<CommonBaseDatasource>{
    public CommonModelAdapter(@NonNull PageModel<CommonBaseDatasource> pageModel, @NonNull CommonBaseDatasource scopeDatasource) {
        super(pageModel, scopeDatasource);
    }
}
