/*
 * Holds string constants for the order pages, environment and debug checks, and builders for the
 * bundles passed with the ZSUserHelper key. Each builder returns an outer Bundle that wraps an
 * inner one under ZZB_BUNDLE_KEY, carrying the formatted page name plus either the list tab code
 * or an order id.
 */
package com.taobao.order.holder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.taobao.mulitenv.EnvironmentSwitcher;

import com.taobao.android.base.Versions;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.list.OrderListBaseActivity;
import com.taobao.order.template.BasicInfo;

public class WrapperConstants {
    // 所有order业务终端私有常量定义
    public static final String ZZB_BUNDLE_KEY = "ZSUserHelper";
    public static final String ZZB_PARAM_PAGE_KEY = "pageName";
    /**
     * Format pattern for the page name; a page name of "X" becomes "n_Page_X".
     */
    public static final String ZZB_PARAM_PAGE_VALUE = "n_Page_%s";
    public static final String ZZB_PARAM_LIST_TAB_KEY = "tab";
    public static final String ZZB_PARAM_LIST_TAB_VALUE = "all";
    public static final String ZZB_PARAM_DETAIL_VALUE = "orderId";

    public static final String ORDER_LIST = "orderList";
    public static final String ORDER_DETAIL = "orderDetail";
    public static final String ORDER_SEARCH = "orderSearch";
    public static final String ORDER_WV_KEY = "TBRefreshOrder";

    public static final String CLICK_SEARCH_BTN= "ShowSearchView";


    /**
     * Returns true only when the current environment index is 0.
     */
    public static boolean isOnLine()
    {
        int index = EnvironmentSwitcher.getCurrentEnvIndex();
        return 0 == index;
    }

    public static boolean isDebug()
    {
        return Versions.isDebug();
    }




    /**
     * Never returns null. A null activity yields an empty outer bundle with no nested entry.
     */
    public static @NonNull Bundle getZzbListBundle(OrderListBaseActivity act)
    {
        Bundle zzbBundle = new Bundle();
        if (null == act)
            return zzbBundle;

        Bundle bundle = new Bundle();
        // 页面名称
        bundle.putString(ZZB_PARAM_PAGE_KEY, String.format(ZZB_PARAM_PAGE_VALUE, act.getUTPageName()));
        BasicInfo info = act.getCurrentTab();

        // 无当前tab时为all
        bundle.putString(ZZB_PARAM_LIST_TAB_KEY,
                info == null ? ZZB_PARAM_LIST_TAB_VALUE : info.code);
        zzbBundle.putBundle(ZZB_BUNDLE_KEY, bundle);
        return zzbBundle;
    }

    /**
     * Same shape as the list bundle, but the inner bundle carries orderId instead of a tab. A null
     * activity again gives an empty bundle.
     */
    public static Bundle getZzbDetailBundle(AbsActivity act, String orderId)
    {
        Bundle zzbBundle = new Bundle();
        if (null == act)
            return zzbBundle;

        Bundle bundle = new Bundle();
        // 页面名称
        bundle.putString(ZZB_PARAM_PAGE_KEY, String.format(ZZB_PARAM_PAGE_VALUE, act.getUTPageName()));
        bundle.putString(ZZB_PARAM_DETAIL_VALUE, orderId);
        zzbBundle.putBundle(ZZB_BUNDLE_KEY, bundle);
        return zzbBundle;
    }



}
