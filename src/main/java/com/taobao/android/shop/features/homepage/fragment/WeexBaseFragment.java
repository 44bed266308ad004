/*
 * Shared base for tab fragments that render through a Weex instance, which subclasses create and
 * assign to wxInstance. It forwards the fragment's visibility hint and its resume, pause, stop and
 * destroy callbacks to that instance, and skips each call while no instance exists. A one-shot
 * flag marks the first time the tab goes away.
 */
package com.taobao.android.shop.features.homepage.fragment;

import android.text.TextUtils;
import android.view.View;

import com.taobao.weex.WXSDKInstance;

import tb.ComponentRegistry;

public abstract class WeexBaseFragment extends BaseFragment<View> {
    /**
     * Starts false and is only ever set true by uploadLineMonitorData, so the hide and pause
     * branches that check it run that method at most once per fragment.
     */
    private boolean firstDisAppear;

    static {
        ComponentRegistry.register(79407180);
    }

    private static final String V_ACTIVITY_NAME = "ShopWeexFragment:Shop_User_Customized";

    protected WXSDKInstance wxInstance;

    @Override
    public String getHelpCenterPageName() {
        // Returns null when the tab, its payload or its page name is missing or empty;
        // "Page_Shop_Foo" yields "n_Page_Shop_Foo", while the new-items page maps to the fixed
        // "n_shopnew".
        if (tabInfo == null || tabInfo.fragmentPayload == null || TextUtils.isEmpty(tabInfo.fragmentPayload.pageName))
            return null;
        String pageName = tabInfo.fragmentPayload.pageName;
        if (TextUtils.equals("Page_Shop_ViewNewItems", pageName)) {
            return "n_shopnew";
        }
        return "n_" + pageName;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hidden hint only counts once the view is loaded, so hints that arrive before the first
        // load leave the flag and the instance untouched.
        if (!isVisibleToUser && isViewLoaded && !firstDisAppear) {
            uploadLineMonitorData();
        }

        // A visible hint calls ab() and returns; a hidden hint reaches Z() only when the view is
        // loaded and an instance exists.
        if (isVisibleToUser && null != wxInstance) {
            wxInstance.ab();
            return;
        }
        if (!isVisibleToUser && isViewLoaded && null != wxInstance) {
            wxInstance.Z();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != wxInstance) {
            wxInstance.V();
        }
    }

    @Override
    public void onPause() {
        if (null != wxInstance) {
            wxInstance.U();
        }
        if (!firstDisAppear) {
            uploadLineMonitorData();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (null != wxInstance) {
            wxInstance.W();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The field is nulled after c() and d() so that any later callback skips the instance; all
        // of this runs before the superclass teardown.
        if (null != wxInstance) {
            wxInstance.c();
            wxInstance.d();
            wxInstance = null;
        }
        super.onDestroy();
    }

    private void uploadLineMonitorData() {
        firstDisAppear = true;
    }

}
