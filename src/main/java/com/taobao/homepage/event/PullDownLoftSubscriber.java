/*
 * Drives the pull-down transition into a loft page and the return from it. PullDownLoftEvent
 * raises the loft logo and slides the tab bar out, and navigation to the loft target starts only
 * when the logo animation ends. PullDownLoftToBackEvent undoes this. Animations are built once and
 * reused. The navigation bar's bottom margin is saved in a field on hide and written back on
 * restore, so the two paths share that state.
 */
package com.taobao.homepage.event;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.android.nav.Nav;
import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.gateway.track.LogTrack;
import com.taobao.homepage.view.manager.PullDownUpManager;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.htao.android.R;
import com.taobao.statistic.TBS;

/**
 * 下拉进入频道
 * 1.隐藏tabbar，并且让logo图上移
 * 2.动画结束后通过Nav进入新的loft页面
 */
public class PullDownLoftSubscriber implements EventSubscriber<Event> {
    public static final String TAG = "PullDownLoftSubscriber";
    public HomePageManager homePageManager;
    /**
     * Built once and reused across pulls; its listener is replaced on every call to
     * logoTransToCenter.
     */
    private TranslateAnimation translateAnimation;
    private TranslateAnimation bottomBarOutAni;
    private TranslateAnimation searchViewOutAni;
    /**
     * Set by hideTabBar; if restore runs before any hide, the int default 0 is written back as the
     * margin.
     */
    private int tabBarMarginBottom;
    private int searchBarMarginTop;

    public PullDownLoftSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(Event event) {
        if (homePageManager.getActivity() == null){
            return EventResult.FAILURE;
        }
        if (event instanceof PullDownLoftEvent){
            goToLoftPage();
            LogTrack.logi(TAG,"handleEvent goToLoftPage");
        }else if (event instanceof PullDownLoftToBackEvent){
            restore();
            LogTrack.logi(TAG,"handleEvent restore");
        }
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }

    /**
     * 1.logo上移，2.tabbar消失，3.动画结束后跳转loft页面
     */
    private void goToLoftPage() {
        // Returns silently unless the manager, its activity, the current loft view and the current
        // pull-down info all exist, because the animation and its end callback use each of them.
        if (homePageManager == null || homePageManager.getActivity() == null){
            return ;
        }
        final PullDownUpManager pullDownUpManager = homePageManager.getPullDownUpManager();
        if (pullDownUpManager == null || pullDownUpManager.getCurrentLoftView() == null || pullDownUpManager.getCurrentPullDownInfo() == null){
            return ;
        }
        // The click is tracked first, then the logo animation starts before the tab bar slides;
        // the page switch waits for the logo animation's end callback.
        TBS.Page.buttonClicked("1001");
        logoTransToCenter(pullDownUpManager);
        hideTabBar();
    }

    /**
     * 恢复到初始界面
     */
    private void restore() {
        if(homePageManager.getActivity() == null)
            return;
        // The loft text view is hidden first; the logo's fill-after flag is cleared next, then the
        // tab bar's flag, along with its saved margin.
        homePageManager.getPullDownUpManager().getCurrentTvLoft().setVisibility(View.INVISIBLE);
        restoreLogo();
        restoreTabBar();
    }

    private void hideTabBar() {
        final View root = homePageManager.getActivity().getWindow().getDecorView();
        final View tabBar = root.findViewById(R.id.menu_and_navigation_bar_container);
        if (bottomBarOutAni == null) {
            // Slides vertically from 0 to 1 times the view's own height over 300 ms, so a 120 px
            // bar ends 120 px lower.
            bottomBarOutAni = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);
            bottomBarOutAni.setDuration(300);
            bottomBarOutAni.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        // Fill-after holds the bar at its end offset until restoreTabBar clears the flag.
        bottomBarOutAni.setFillAfter(true);
        tabBar.startAnimation(bottomBarOutAni);
        View navigationBar = root.findViewById(R.id.navigation_bar_content);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) navigationBar.getLayoutParams();
        // Saved before being zeroed so restoreTabBar can write it back; a second hide with no
        // restore in between would save the zeroed value.
        tabBarMarginBottom = layoutParams.bottomMargin;
        layoutParams.bottomMargin = 0;

    }

    private void hideSearchBar() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) homePageManager.getTbSwipeRefreshLayout().getLayoutParams();
        searchBarMarginTop = layoutParams.topMargin;
        layoutParams.topMargin = 0;
        if (searchViewOutAni == null) {
            searchViewOutAni = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f);
            searchViewOutAni.setDuration(300);
            searchViewOutAni.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        homePageManager.getHomeSearchView().startAnimation(searchViewOutAni);
        searchViewOutAni.setFillAfter(true);
    }

    private void logoTransToCenter(final PullDownUpManager pullDownUpManager) {
        View customView = pullDownUpManager.getCurrentLoftView();
        ImageView ivTop = (ImageView) customView.findViewById(R.id.header_pull_down_top);
        if (translateAnimation == null) {
            // Moves from 0 to -0.4 of the parent's height over 1000 ms; in a 1000 px parent the
            // logo rises 400 px.
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, -0.4f);
            translateAnimation.setDuration(1000);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        // The callback captures this call's pullDownUpManager and reads targetUrl only when the
        // animation ends.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The activity is fetched again at the end, since it may be gone by then; without
                // one, no navigation, transition or tracking flag happens.
                Activity activity = homePageManager.getActivity();
                if (activity != null) {
                    Nav.from(activity).toUri(pullDownUpManager.getCurrentPullDownInfo().targetUrl);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    pullDownUpManager.setTrackPathToLoftPage(true);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Holds the logo at its raised position until restoreLogo clears the flag.
        translateAnimation.setFillAfter(true);
        ivTop.startAnimation(translateAnimation);
    }

    private void restoreTabBar() {
        // Null when restore runs before any hide; the margin is written back either way.
        if(bottomBarOutAni!=null){
            bottomBarOutAni.setFillAfter(false);
        }
        final View root = homePageManager.getActivity().getWindow().getDecorView();
        View navigationBar = root.findViewById(R.id.navigation_bar_content);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) navigationBar.getLayoutParams();
        layoutParams.bottomMargin = tabBarMarginBottom;
    }

    private void restoreSearchBar(){
        if(searchViewOutAni != null){
            searchViewOutAni.setFillAfter(false);
        }
        RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams) homePageManager.getTbSwipeRefreshLayout().getLayoutParams();
        layoutParams.topMargin = searchBarMarginTop;
    }

    private void restoreLogo(){
        if(translateAnimation!= null){
            translateAnimation.setFillAfter(false);
        }
    }
}
