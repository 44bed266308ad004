/*
 * Base presenter that holds a view and a tracker for subclasses, with show, refresh and slider
 * hooks that do nothing unless overridden.
 */
package com.taobao.htao.android.bundle.home.presenter;

import android.content.Context;
import android.view.View;

import com.alibaba.taffy.core.monitor.AutoTracker;
import com.alibaba.taffy.mvc.mvc.TPresenter;

public class BasePromotionPresenter extends TPresenter {

    /**
     * Stays null until setViewHolder is called, so getHolder returns null before then.
     */
    private View viewHolder;
    /**
     * Protected so subclasses can read it; only setTrader assigns it.
     */
    protected AutoTracker tracker;

    public BasePromotionPresenter(Context context) {
        super(context);
    }

    public void setViewHolder(View viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setTrader(AutoTracker trader) {
        this.tracker = trader;
    }

    public void show() {

    }

    public View getHolder() {
        return viewHolder;
    }

    public void stopSliderAuto() {

    }

    public void startSliderAuto() {

    }

    public void refresh() {

    }

}
