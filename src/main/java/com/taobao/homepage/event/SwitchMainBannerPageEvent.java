/*
 * Carries a request to switch the home page's main banner area: the views to hide and to show, an
 * animation duration, an interpolator and a completion callback. switchType selects the banner or
 * goods animation.
 */
package com.taobao.homepage.event;

import android.view.View;
import android.view.animation.Interpolator;

import com.taobao.android.trade.event.Event;
import com.taobao.homepage.view.manager.MainBannerAnimationManager;

public class SwitchMainBannerPageEvent implements Event {

    public static final int TYPE_BANNER = 0;
    public static final int TYPE_GOODS = 1;

    public int switchType;
    public View[] hideViews;
    public View[] showViews;
    public int aniTime;
    public Interpolator aniInterpolator;
    public MainBannerAnimationManager.MainBannerAnimationCallback callback;

    @Override
    public int getEventId() {
        return 50023;
    }

    @Override
    public Object getParam() {
        return null;
    }
}
