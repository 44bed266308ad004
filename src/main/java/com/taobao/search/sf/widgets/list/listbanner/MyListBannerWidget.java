/*
 * Draws the list banner as a FrameLayout with a single black TextView showing fixed text. The view
 * does not read the bound MyListBannerBean. It only sets its own layout params and background
 * color when the view is created.
 */
package com.taobao.search.sf.widgets.list.listbanner;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.util.SearchDensityUtil;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;

public class MyListBannerWidget extends ViewWidget<MyListBannerBean, FrameLayout, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>> {

    public MyListBannerWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> modelAdapterList, @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, modelAdapterList, container, setter);
    }

    @Override
    protected String getLogTag() {
        return "MyListBannerWidget";
    }

    /**
     * Builds the view entirely in code, with no inflation.
     */
    @Override
    protected FrameLayout onCreateView() {
        FrameLayout layout = new FrameLayout(mActivity);

        TextView textView = new TextView(mActivity);
        textView.setText("This is a list banner");
        textView.setTextColor(Color.BLACK);
        layout.addView(textView);

        // The layout fills the parent's width and is 120dp tall, converted to pixels by
        // SearchDensityUtil.dip2px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SearchDensityUtil.dip2px(120));

        layout.setLayoutParams(params);
        layout.setBackgroundColor(0xFFFF5000);
        return layout;
    }
}
