/*
 * Shows or hides the view with id mask_layout in the given activity. It also sends refresh
 * broadcasts: the order refresh, using BroadcastHelper's action with a flag naming list or detail,
 * and the refreshes for my-taobao and the cart. Every method does nothing for a null activity.
 */
package com.taobao.order.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.htao.android.R;

/** Loading mask of the order pages and the refresh broadcasts that they send to each other. */
public class ActivityHelper {

    /** The my-taobao page's refresh, as the mini app favourites send it. */
    public static final String ACTION_MYTAOBAO_REFRESH = "MyTaobao_Page_Refresh";
    /**
     * The cart refresh action, sent with no extras.
     */
    public static final String ACTION_CART_REFRESH = "cartRefreshData";

    public static void showLoadingMaskLayout(Activity activity) {
        setMask(activity, View.VISIBLE);
    }

    public static void hideLoadingMaskLayout(Activity activity) {
        setMask(activity, View.GONE);
    }

    /**
     * An activity whose layout lacks mask_layout is left alone.
     */
    private static void setMask(Activity activity, int visibility) {
        View mask = activity == null ? null : activity.findViewById(R.id.mask_layout);
        if (mask != null) {
            mask.setVisibility(visibility);
        }
    }

    /** Marks the order list for a refresh and has it refresh now. */
    public static void refreshOrderList(Activity activity) {
        // Sends the same intent as sendRefreshBroadcast.
        sendRefreshBroadcast(activity);
    }

    public static void refreshOrderDetail(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(BroadcastHelper.ACTION_ORDER_REFRESH);
            // Only this flag differs from the list refresh; both intents also set
            // immediatelyRefresh.
            intent.putExtra("orderDetailNeedRefresh", true);
            intent.putExtra("immediatelyRefresh", true);
            activity.sendBroadcast(intent);
        }
    }

    public static void refreshMyTaoBao(Activity activity) {
        if (activity != null) {
            activity.sendBroadcast(new Intent(ACTION_MYTAOBAO_REFRESH));
        }
    }

    public static void sendRefreshBroadcast(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(BroadcastHelper.ACTION_ORDER_REFRESH);
            intent.putExtra("orderListNeedRefresh", true);
            intent.putExtra("immediatelyRefresh", true);
            activity.sendBroadcast(intent);
        }
    }

    public static void sendRefreshCartBroadcast(Activity activity) {
        if (activity != null) {
            activity.sendBroadcast(new Intent(ACTION_CART_REFRESH));
        }
    }
}
