package com.taobao.android.shop.features.homepage.manager;

import com.taobao.baseactivity.CustomBaseActivity;

/**
 * Builds a shop page's content in its activity: init finds (or makes) the page's views.
 */
public abstract class AbsShopManager<T extends CustomBaseActivity> {

    protected T activity;

    public AbsShopManager(T activity) {
        this.activity = activity;
    }

    public void init() {
        findViews();
    }

    protected abstract void findViews();
}
