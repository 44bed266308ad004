/*
 * Header widget variant that keeps the base widget's presenter, tab and loading setup. It builds
 * its view directly as a LayeredSrpHeaderView and always places the search bar inside the header.
 * Its bar setter skips the base class's always-on-top branch, so no layout listener is installed
 * and this widget never adjusts the reserved bar height or padding.
 */
package com.taobao.android.searchbaseframe.business.srp.header;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IViewWidget;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

/**
 * srp页面分层头部区域Widget
 */

public class LayeredSrpHeaderWidget extends BaseSrpHeaderWidget {

    public LayeredSrpHeaderWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap, @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, baseSearchResultWrap, container, setter);
    }

    @Override protected IBaseSrpHeaderView createIView() {
        // The view is built directly rather than through the core factory, so any header view
        // configured in the factory is ignored here.
        return new LayeredSrpHeaderView();
    }

    @Override protected void performCreateSearchBar(Creator<BaseSrpParamPack, ? extends IViewWidget> creator) {
        BaseSrpParamPack creatorParam = getCreatorParam()
                .setContainer(getIView().getSearchBarConainer())
                .setSetter(new ViewSetter() {
                    @Override
                    public void onAddView(@NonNull View componentView) {
                        getIView().setSearchBar(componentView);
                    }
                    @Override
                    public void onRemoveView(@NonNull View componentView) {
                        getIView().setSearchBar(null);
                    }
                });
        // Stored in the inherited field, replacing any earlier bar widget as the base class does.
        mSearchbarWidget = creator.create(creatorParam);
    }
}
