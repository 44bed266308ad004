package com.taobao.android.shop.features.homepage.render;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.protocol.model.TabContainerModel;

import java.util.List;

/**
 * The shop page's tab bar: one tab per tab title, kept in step with the tab pages.
 */
public class TabModule {

    private final TabLayout tabLayout;

    public TabModule(ShopHomePageActivity activity, TabContainerModel model, List<String> titles, ViewPager viewPager) {
        tabLayout = new TabLayout(activity);
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
            tabLayout.setupWithViewPager(viewPager);
        }
        if (activity.getAppBarLayout() != null) {
            activity.getAppBarLayout().addView(tabLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }
}
