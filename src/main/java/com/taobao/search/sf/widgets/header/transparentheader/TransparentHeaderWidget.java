/*
 * Creates the header placeholder view for the module parsed into a TransparentBean. onCreateView
 * inflates the layout and then replaces its layout parameters, giving the view the full width and
 * a height derived from the screen width. This is the same value RoundCloseButtonWidget computes
 * as its switch height.
 */
package com.taobao.search.sf.widgets.header.transparentheader;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.android.searchbaseframe.Constant;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.util.SearchDensityUtil;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.htao.android.R;

/**
 * Description :  透明头
 */
public class TransparentHeaderWidget
        extends ViewWidget<TransparentBean, FrameLayout, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>>{

    protected LayoutInflater mInflater;

    public TransparentHeaderWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                                   WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap,
                                   @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, baseSearchResultWrap, container, setter);
        // Kept so that onCreateView can inflate with the activity's inflater.
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    protected FrameLayout onCreateView() {
        // The LinearLayout serves only as a temporary parent for resolving layout attributes and
        // is never attached, and the layout parameters are replaced below.
        FrameLayout bgView = (FrameLayout) mInflater.inflate(R.layout.tbsearch_transparent_header,
                new LinearLayout(getActivity()), false);
        int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        // A 1080 px wide screen minus 255 px for 85 dp minus a 72 px status bar gives a height of
        // 753 px, and a narrower screen gives a shorter header.
        int value = screenWidth - SearchDensityUtil.dip2px(85f) - Constant.status_bar_height;
        bgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, value));
        return bgView;
    }

    @Override
    protected String getLogTag() {
        return TransparentHeaderWidget.class.getSimpleName();
    }
}
