/*
 * Base for search result page widgets built on the MVP widget framework. It fixes the model type
 * to a WidgetModelAdapter and passes every constructor argument unchanged to MVPWidget.
 */
package com.taobao.android.searchbaseframe.business.srp.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IPresenter;
import com.taobao.android.searchbaseframe.widget.IView;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.MVPWidget;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

public abstract class BaseSrpWidget<V extends View, IV extends IView, IP extends IPresenter,
        MODEL extends WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>, BEAN>
        extends MVPWidget<V, IV, IP, MODEL, BEAN> {
    public BaseSrpWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, @NonNull MODEL baseSearchResultWrap, @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, baseSearchResultWrap, container, setter);
    }

    /**
     * Builds a fresh pack on each call from this widget's activity and model, with this widget as
     * parent. Setter and container stay null, so callers that need them must set them on the
     * returned pack.
     */
    @NonNull
    public BaseSrpParamPack getCreatorParam(){
        return new BaseSrpParamPack(getActivity(), this, getModel());
    }
}
