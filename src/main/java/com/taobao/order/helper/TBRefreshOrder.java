package com.taobao.order.helper;

import android.app.Activity;
import android.content.Context;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.order.common.helper.ActivityHelper;

/**
 * JS bridge "TBRefreshOrder": a web page (a refund or rating done in H5) has the order list and
 * detail refresh.
 */
public class TBRefreshOrder extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        Context context = mContext;
        if (context instanceof Activity) {
            ActivityHelper.sendRefreshBroadcast((Activity) context);
            ActivityHelper.refreshOrderDetail((Activity) context);
            if (callback != null) {
                callback.success();
            }
            return true;
        }
        return false;
    }
}
