package com.taobao.android.shop.features.homepage.render;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.fragment.AllItemFragment;
import com.taobao.android.shop.features.homepage.fragment.ErrorFragment;
import com.taobao.android.shop.features.homepage.fragment.TendencyFragment;
import com.taobao.android.shop.features.homepage.fragment.H5URlFragment;
import com.taobao.android.shop.features.homepage.fragment.ShopPagerAdapter;
import com.taobao.android.shop.features.homepage.fragment.WeAppApiFragment;
import com.taobao.android.shop.features.homepage.fragment.WeAppJsonFragment;
import com.taobao.android.shop.features.homepage.fragment.WeexApiFragment;
import com.taobao.android.shop.features.homepage.fragment.WeexExFragment;
import com.taobao.android.shop.features.homepage.fragment.WeexJsonFragment;
import com.taobao.android.shop.features.homepage.fragment.WeexUrlFragment;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.features.homepage.protocol.model.ComponentModel;
import com.taobao.android.shop.features.homepage.protocol.model.TabContainerModel;
import com.taobao.android.shop.features.homepage.protocol.model.TabModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab pages of the shop: a pager over the page's fragments, titled by the tabs of the tab
 * container, with its tab bar (TabModule).
 */
public class ViewPagerModule extends ShopBaseModule<TabContainerModel> {

    private ViewPager viewPager;
    private ShopPagerAdapter adapter;

    public ViewPagerModule(ShopHomePageActivity activity, TabContainerModel model, int resId, View parentView) {
        super(activity, model, resId, parentView);
    }

    @Override
    protected void makeView(int resId) {
        viewPager = new ViewPager(activity);
        viewPager.setId(View.generateViewId());
        view = viewPager;
        if (parentView instanceof ViewGroup) {
            // Below the app bar, scrolling with it.
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            ((ViewGroup) parentView).addView(viewPager, params);
        }
        activity.setViewpagerModule(this);
    }

    @Override
    protected void bindingViewPayload() {
        List<String> titles = new ArrayList<>();
        for (ComponentModel child : model.childComponentList) {
            if (child instanceof TabModel && ((TabModel) child).tabPayload != null) {
                titles.add(((TabModel) child).tabPayload.title);
                activity.addFragment(makeFragment(child));
            }
        }
        adapter = new ShopPagerAdapter(activity.getSupportFragmentManager());
        adapter.setPageTitles(titles);
        adapter.setFragments(activity.getFragments());
        viewPager.setAdapter(adapter);
        activity.setTabModule(new TabModule(activity, model, titles, viewPager));
    }

    /** the page of a tab, from the tab's fragment component and its source type */
    private Fragment makeFragment(ComponentModel tab) {
        BaseFragmentModel fragmentModel = null;
        for (ComponentModel child : tab.childComponentList) {
            if (child instanceof BaseFragmentModel) {
                fragmentModel = (BaseFragmentModel) child;
                break;
            }
        }
        switch (ShopTabType.getTabTypeFromTabInfo(fragmentModel)) {
            case WEAPP_JSON:
                return WeAppJsonFragment.newInstance(activity, fragmentModel, activity.enterParams, true);
            case WEAPP_API:
                return WeAppApiFragment.newInstance(activity, fragmentModel, activity.enterParams, true);
            case SHOP_ALL_ITEM:
                return AllItemFragment.newInstance(activity, fragmentModel, activity.enterParams, true);
            case WEEX_JSON:
                return WeexJsonFragment.newInstance(activity, fragmentModel, activity.enterParams, true);
            case WEEX_URL:
                return WeexUrlFragment.newInstance(activity, fragmentModel, activity.enterParams, true);
            case WEEX_API:
                return WeexApiFragment.newInstance(activity, fragmentModel, activity.enterParams, true);
            case WEEXEX_URL:
                // The page's address, and the web page that stands in when it can't be shown.
                WeexExFragment weexEx = WeexExFragment.newInstance();
                weexEx.init(activity, fragmentModel, activity.enterParams,
                        fragmentModel.fragmentPayload.source.getString(fragmentModel.fragmentPayload.sourceType),
                        fragmentModel.fragmentPayload.source.getString("downgradeUrl"));
                return weexEx;
            case SHOP_TENDENCY:
                return TendencyFragment.newInstance(activity, fragmentModel, activity.enterParams, true);
            case HTML5_URL:
                return H5URlFragment.newInstance(activity, fragmentModel, activity.enterParams, true);
            default:
                return ErrorFragment.newInstance(activity, fragmentModel, activity.enterParams, true);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** the arguments of the page shown now, null with no page */
    public Bundle getPageUserInfo() {
        List<Fragment> fragments = activity.getFragments();
        int current = viewPager.getCurrentItem();
        if (fragments == null || current < 0 || current >= fragments.size()) {
            return null;
        }
        return fragments.get(current).getArguments();
    }
}
