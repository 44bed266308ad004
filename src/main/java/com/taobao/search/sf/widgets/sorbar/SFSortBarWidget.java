/*
 * Plugs the sort bar into the search widget framework: it supplies a new presenter and a new view,
 * and it forwards bound data to the presenter's render.
 */
package com.taobao.search.sf.widgets.sorbar;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpWidget;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.search.sf.CommonModelAdapter;

public class SFSortBarWidget extends BaseSrpWidget<RelativeLayout,
        SFSortBarView,
        SFSortBarPresenter,
        CommonModelAdapter,
        SFSortBarBean> {

    public SFSortBarWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                           @NonNull CommonModelAdapter baseSearchResultWrap, @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, baseSearchResultWrap, container, setter);
    }

    @Override
    public void bindWithData(@Nullable SFSortBarBean sortBarBeans) {
        // Null data is also passed unchanged to render.
        getPresenter().render(sortBarBeans);
    }

    @Override
    protected String getLogTag() {
        return "SortBarWidget";
    }

    @Override
    protected SFSortBarPresenter createIPresenter() {
        return new SFSortBarPresenter();
    }

    @Override
    protected SFSortBarView createIView() {
        return new SFSortBarView();
    }
}
