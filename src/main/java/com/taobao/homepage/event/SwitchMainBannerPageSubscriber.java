/*
 * Forwards banner-switch events to the page's MainBannerAnimationManager on the main thread. It
 * fails only when no activity is attached, and otherwise reports SUCCESS once the animation has
 * been requested.
 */
package com.taobao.homepage.event;

import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.view.manager.MainBannerAnimationManager;
import com.taobao.homepage.workflow.HomePageManager;

public class SwitchMainBannerPageSubscriber implements EventSubscriber<SwitchMainBannerPageEvent> {

    public HomePageManager homePageManager;

    public SwitchMainBannerPageSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(SwitchMainBannerPageEvent event) {
        if (homePageManager.getActivity() == null) {
            return EventResult.FAILURE;
        }
        // Only TYPE_GOODS applies aniTime, setting it as the goods duration before animating. Any
        // other switchType, including unknown values, takes the banner path, which passes no
        // duration.
        if (event.switchType == SwitchMainBannerPageEvent.TYPE_GOODS) {
            MainBannerAnimationManager mainBannerAnimationManager = homePageManager.getMainBannerAnimationManager();
            mainBannerAnimationManager.setGoodsAnimationTime(event.aniTime);
            mainBannerAnimationManager.animateGoods(event.hideViews, event.showViews, event.callback);
        } else {
            // banner
            MainBannerAnimationManager mainBannerAnimationManager = homePageManager.getMainBannerAnimationManager();
            mainBannerAnimationManager.animateMainBanner(event.hideViews, event.showViews, event.callback);
        }
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }
}
