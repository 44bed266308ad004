/*
 * Bundles the arguments for building a search result page widget. Activity, parent holder and
 * model adapter are required through the constructor. The view setter and container are optional
 * and stay null until set, and both setters return the pack itself so calls can be chained.
 */
package com.taobao.android.searchbaseframe.business.srp.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

public class BaseSrpParamPack {

    @NonNull
    public Activity activity;
    @Nullable
    public ViewSetter setter;
    @Nullable
    public ViewGroup container;
    @NonNull
    public IWidgetHolder parent;
    @NonNull
    public WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> modelAdapter;

    public BaseSrpParamPack(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                            @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> modelAdapter) {
        this.activity = activity;
        this.parent = parent;
        this.modelAdapter = modelAdapter;
    }

    /**
     * Passing null clears the setter.
     */
    public BaseSrpParamPack setSetter(@Nullable ViewSetter setter) {
        this.setter = setter;
        return this;
    }

    public BaseSrpParamPack setContainer(@Nullable ViewGroup container) {
        this.container = container;
        return this;
    }
}
