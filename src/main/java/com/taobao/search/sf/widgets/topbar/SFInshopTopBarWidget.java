/*
 * Changes the standard top bar widget for the in-shop page in two ways: it inflates the in-shop
 * layout instead of the base one, and it gives each button a fixed size instead of a weighted
 * share of the row.
 */
package com.taobao.search.sf.widgets.topbar;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.sf.CommonModelAdapter;

public class SFInshopTopBarWidget extends SFTopBarWidget {

    public SFInshopTopBarWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                                CommonModelAdapter commonModelAdapter, @Nullable ViewGroup customContainer,
                                @Nullable ViewSetter containerSetter) {
        super(activity, parent, commonModelAdapter, customContainer, containerSetter);
    }

    @Override
    protected ViewGroup onCreateView() {
        // The temporary FrameLayout parent with attachToRoot false lets the layout's root params
        // be built without attaching the view; the inflated root is also stored in mRootView.
        mRootView = (ViewGroup) mInflater.inflate(R.layout.sf_tbsearch_inshop_topbar, new FrameLayout(getActivity()), false);
        return mRootView;
    }

    @Override
    protected void layoutButtonView(View view) {
        // The cast requires each button to sit inside a LinearLayout.
        LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        itemLayoutParams.width = SearchDensityUtil.dip2px(55);
        itemLayoutParams.height = SearchDensityUtil.dip2px(24);
        itemLayoutParams.rightMargin = SearchDensityUtil.dip2px(4);
        // Weight 0 keeps the button at its fixed 55dp width rather than stretching to fill the
        // row.
        itemLayoutParams.weight = 0f;
    }
}
