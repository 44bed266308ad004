package com.taobao.search.sf;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.business.srp.widget.PageModel;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.PriceFilterParams;

/**
 * Binds the widget model adapter to CommonBaseDatasource; its price bounds are the filter layer's
 * price unit's.
 */
public class CommonModelAdapter extends WidgetModelAdapter<CommonBaseDatasource>{
    public CommonModelAdapter(@NonNull PageModel<CommonBaseDatasource> pageModel, @NonNull CommonBaseDatasource scopeDatasource) {
        super(pageModel, scopeDatasource);
    }

    public PriceFilterParams getPriceFilterParams() {
        return new PriceFilterParams(getScopeDatasource());
    }
}
