/*
 * Ties HeaderBgView and HeaderBgPresenter together as the header background widget, over a search
 * datasource model with HeaderBgBean as its bean. The two factory methods return a new presenter
 * and a new view on each call. The presenter's init then reads the header URL from this widget's
 * model and hands it to the view, which must already have been created.
 */
package com.taobao.search.sf.widgets.header.transitionheader;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

/**
 * Description :   头背景控件
 */
public class HeaderBgWidget
        extends BaseSrpWidget<FrameLayout, HeaderBgView, HeaderBgPresenter, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>, HeaderBgBean> {


    public HeaderBgWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                           @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap,
                           @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, baseSearchResultWrap, container, setter);
        //Include 方式的控件需要调用此api进行动态添加
        attachToContainer();
    }

    @Override
    protected String getLogTag() {
        return "HeaderBgWidget";
    }

    /**
     * 说明： 获取对应的Presenter 对象
     */
    @Override
    protected HeaderBgPresenter createIPresenter() {
        // The presenter's init depends on getModel() returning a WidgetModelAdapter, because it
        // casts the model to reach the current datasource.
        return new HeaderBgPresenter();
    }

    /**
     * 说明： view 创建类
     */
    @Override
    protected HeaderBgView createIView() {
        return new HeaderBgView();
    }
}
