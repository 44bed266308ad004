/*
 * Tracks whether the header is in the immersed one-search state, driven by three events. For a
 * layered header, immersing moves the one-search view into the scene part container, and
 * unimmersing moves it back through setOnesearch. Other header views instead get a zero search-bar
 * height and a top padding. Hide only clears the flag, which isImmersed reports.
 */
package com.taobao.search.sf.widgets.header;

import android.view.View;

import com.taobao.android.searchbaseframe.Constant;
import com.taobao.android.searchbaseframe.business.srp.header.BaseSrpHeaderPresenter;
import com.taobao.android.searchbaseframe.business.srp.header.IBaseSrpHeaderView;
import com.taobao.android.searchbaseframe.business.srp.header.LayeredSrpHeaderView;
import com.taobao.android.searchbaseframe.util.SearchDensityUtil;
import com.taobao.android.searchbaseframe.util.ViewUtil;
import com.taobao.search.common.util.SearchRainbowUtil;
import com.taobao.search.sf.widgets.onesearch.event.OnesearchEvent;

public class MainSrpHeaderPresenter extends BaseSrpHeaderPresenter {
    /**
     * Written on the main thread by the event handlers and read by the posted runnable.
     */
    protected boolean mIsImmersed = false;

    public void onEventMainThread(OnesearchEvent.ImmerseOneSearch event) {
        mIsImmersed = true;
        final IBaseSrpHeaderView iView = getIView();
        if (iView instanceof LayeredSrpHeaderView) {
            final LayeredSrpHeaderView headerView = (LayeredSrpHeaderView) iView;
            final View onesearchView = headerView.getOneSearch();
            // Moves the view only when it is attached somewhere other than the scene part
            // container.
            if (onesearchView != null && onesearchView.getParent() != null && onesearchView.getParent() != headerView.getScenePartContainer()) {
                headerView.getScenePartContainer().post(new Runnable() {
                    @Override
                    public void run() {
                        // A Hide or Unimmerse event that arrives before this runs cancels the
                        // move.
                        if (!mIsImmersed) {
                            return;
                        }
                        // A view can have only one parent, so it is detached before being added.
                        ViewUtil.removeFromParent(onesearchView);
                        headerView.getScenePartContainer().addView(onesearchView);
                    }
                });
            }
        } else {
            iView.setSearchBarHeight(0);
            // Padding is 48dp, plus the status bar height when immersive status bar is enabled.
            iView.setSearchAppBarPadding((SearchRainbowUtil.isImmersiveStatusBarEnabled() ? Constant.status_bar_height : 0) + SearchDensityUtil.dip2px(48.0f));
        }
    }

    public void onEventMainThread(OnesearchEvent.HideOneSearch event) {
        mIsImmersed = false;
    }

    public void onEventMainThread(OnesearchEvent.UnimmerseOneSearch event) {
        mIsImmersed = false;
        if (getIView() instanceof LayeredSrpHeaderView) {
            final LayeredSrpHeaderView headerView = (LayeredSrpHeaderView) getIView();
            final View onesearchView = getIView().getOneSearch();
            // Moves the view back only if it currently sits in the scene part container.
            if (onesearchView != null && onesearchView.getParent() != null && onesearchView.getParent() == headerView.getScenePartContainer()) {
                ViewUtil.removeFromParent(onesearchView);
                headerView.setOnesearch(onesearchView);
            }
        }
    }

    //是否处于沉浸状态
    @Override
    public boolean isImmersed() {
        return mIsImmersed;
    }

    @Override
    public boolean isImmersedStatusBar() {
        // Read from the switch on every call, independent of mIsImmersed.
        return SearchRainbowUtil.isImmersiveStatusBarEnabled();
    }
}
