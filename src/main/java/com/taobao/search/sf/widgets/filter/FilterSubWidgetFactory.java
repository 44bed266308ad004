/*
 * Maps one parsed filter unit bean to the matching sub-widget. The sub-widget is built from the
 * activity, parent, model adapter, container and setter carried in the search page's parameter
 * pack. Each supported bean type has its own widget class, which receives the unit title and the
 * bean cast to its own type.
 */
package com.taobao.search.sf.widgets.filter;

import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.search.mmd.datasource.bean.CommonFilterBean;
import com.taobao.search.mmd.datasource.bean.LocationFilterBean;
import com.taobao.search.mmd.datasource.bean.PriceFilterBean;
import com.taobao.search.mmd.datasource.bean.PropCatFilterBean;
import com.taobao.search.mmd.datasource.bean.SearchFilterBaseBean;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.widgets.filter.subunit.BaseFilterSubWidget;
import com.taobao.search.sf.widgets.filter.subunit.CommonFilterSubWidget;
import com.taobao.search.sf.widgets.filter.subunit.LocationFilterSubWidget;
import com.taobao.search.sf.widgets.filter.subunit.PriceFilterSubWidget;
import com.taobao.search.sf.widgets.filter.subunit.PropCatFilterSubWidget;

public class FilterSubWidgetFactory {
    /**
     * Returns null when the bean is null or is none of the four handled types, so callers must
     * null-check the result. When the bean is non-null, paramPack must be non-null and its
     * modelAdapter must be a CommonModelAdapter, or the cast throws ClassCastException.
     */
    public static BaseFilterSubWidget createSubWidget(String filterUnitTitle, SearchFilterBaseBean filterUnitData,
                                                      BaseSrpParamPack paramPack) {
        BaseFilterSubWidget subWidget = null;
        if (filterUnitData != null) {
            // The instanceof checks run in this order, so a bean that matches more than one type
            // gets the widget of the first matching branch.
            if (filterUnitData instanceof PropCatFilterBean) {
                subWidget = new PropCatFilterSubWidget(paramPack.activity, paramPack.parent, (CommonModelAdapter) paramPack.modelAdapter,
                        paramPack.container, paramPack.setter, filterUnitTitle, (PropCatFilterBean) filterUnitData);
            } else if (filterUnitData instanceof PriceFilterBean) {
                subWidget = new PriceFilterSubWidget(paramPack.activity, paramPack.parent, (CommonModelAdapter) paramPack.modelAdapter,
                        paramPack.container, paramPack.setter, filterUnitTitle, (PriceFilterBean) filterUnitData);
            } else if (filterUnitData instanceof CommonFilterBean) {
                subWidget = new CommonFilterSubWidget(paramPack.activity, paramPack.parent, (CommonModelAdapter) paramPack.modelAdapter,
                        paramPack.container, paramPack.setter, filterUnitTitle, (CommonFilterBean) filterUnitData);
            } else if (filterUnitData instanceof LocationFilterBean) {
                subWidget = new LocationFilterSubWidget(paramPack.activity, paramPack.parent, (CommonModelAdapter) paramPack.modelAdapter,
                        paramPack.container, paramPack.setter, filterUnitTitle, (LocationFilterBean) filterUnitData);
            }
        }
        return subWidget;
    }
}
