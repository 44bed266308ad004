/*
 * Shop-search variant of the top bar that inflates its own layout and gives each button a fixed
 * size of 55x24dp with a 4dp right margin.
 */
package com.taobao.search.mmd.topbar.component;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

public class InshopTopbarComponent extends TopBarComponent {
    public InshopTopbarComponent(Activity activity, IRxLifecycleProvider provider, IRxComponent parent, SearchDatasource datasource) {
        super(activity, provider, parent, datasource);
    }

    @Override
    protected ViewGroup obtainRootView() {
        // Inflating against a throwaway FrameLayout without attaching gives the root the layout
        // params from its XML while leaving it without a parent.
        return (ViewGroup)mInflater.inflate(R.layout.tbsearch_inshop_topbar, new FrameLayout(mContext), false);
    }

    @Override
    protected void layoutButtonView(View buttonView) {
        // The cast requires the button to already have LinearLayout params. Weight 0 keeps the
        // buttons from stretching to share leftover width.
        LinearLayout.LayoutParams buttonLp = (LinearLayout.LayoutParams)buttonView.getLayoutParams();
        buttonLp.width = SearchDensityUtil.dip2px(55);
        buttonLp.height = SearchDensityUtil.dip2px(24);
        buttonLp.rightMargin = SearchDensityUtil.dip2px(4);
        buttonLp.weight = 0;
    }
}
