/*
 * Ties the example view and presenter into a search result widget by building each through a
 * static creator, while the base widget receives the activity, parent holder, model, container and
 * setter. The model adapter accepts any base search datasource and result type, and the widget
 * binds no data of its own.
 */
package com.taobao.android.searchbaseframe.business.srp.example;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

public class BaseSrpExampleWidget
        extends BaseSrpWidget<CoordinatorLayout, IBaseSrpExampleView, IBaseSrpExamplePresenter,
        WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>, Void>
        implements IBaseSrpExampleWidget {


    private static final String LOG_TAG = "BaseSrpExampleWidget";
    /**
     * Public and non-final, so code can assign another creator before a widget is built to swap in
     * a different presenter; createIPresenter reads the field at that moment, and V_CREATOR works
     * the same way for the view.
     */
    public static Creator<Void, ? extends IBaseSrpExamplePresenter> P_CREATOR = BaseSrpExamplePresenter.CREATOR;

    public static Creator<Void, ? extends IBaseSrpExampleView> V_CREATOR = BaseSrpExampleView.CREATOR;

    public BaseSrpExampleWidget(@NonNull Activity activity,
                                @NonNull IWidgetHolder parent,
                                @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> model,
                                @Nullable ViewGroup container,
                                @Nullable ViewSetter setter) {
        super(activity, parent, model, container, setter);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }


    @Override
    protected IBaseSrpExampleView createIView() {
        // Void creators carry no data, so null is the only value to pass.
        return V_CREATOR.create(null);
    }

    @Override
    protected IBaseSrpExamplePresenter createIPresenter() {
        return P_CREATOR.create(null);
    }

}
