/*
 * Builds the result page's search bar in code and shows the searched keyword. onCreateView makes a
 * padded frame holding a single-line rounded text box, whose text comes from the model's initial
 * datasource. A tap on the box finishes the activity, and nothing is searched here. The widget
 * binds no data, so the bar only changes if its view is created again.
 */
package com.taobao.search.sf.widgets.searchbar;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.util.SearchDensityUtil;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.search.sf.datasource.CommonBaseDatasource;

/**
 * The result page's search bar in its header: a rounded box with the searched keyword. A tap on it
 * goes back to the page that started the search, where a new keyword is typed.
 */
public class SFSrpSearchBarWidget extends ViewWidget<Void, View, WidgetModelAdapter> {

    public SFSrpSearchBarWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, WidgetModelAdapter model,
                                @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, model, container, setter);
        // Attaches at construction, so the bar shows as soon as the widget exists.
        attachToContainer();
    }

    @Override
    protected View onCreateView() {
        FrameLayout bar = new FrameLayout(mActivity);
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 8dp on all four sides around the 32dp box, so with WRAP_CONTENT the bar is 8 + 32 + 8 =
        // 48dp tall.
        int padding = SearchDensityUtil.dip2px(8);
        bar.setPadding(padding, padding, padding, padding);
        bar.setBackgroundColor(0xFFFF5000);
        TextView box = new TextView(mActivity);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        // A 16dp radius is half of the 32dp box height, so the box's ends are fully round.
        background.setCornerRadius(SearchDensityUtil.dip2px(16));
        box.setBackground(background);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(SearchDensityUtil.dip2px(12), 0, SearchDensityUtil.dip2px(12), 0);
        box.setTextColor(0xFF333333);
        box.setSingleLine(true);
        // Read once, when the view is created; the cast requires the initial datasource to be a
        // CommonBaseDatasource.
        box.setText(((CommonBaseDatasource) mModel.getInitDatasource()).getKeyword());
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity is the box's only action.
                mActivity.finish();
            }
        });
        bar.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SearchDensityUtil.dip2px(32)));
        return bar;
    }

    @Override
    protected String getLogTag() {
        return "SFSrpSearchBarWidget";
    }
}
