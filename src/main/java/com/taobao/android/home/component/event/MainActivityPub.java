package com.taobao.android.home.component.event;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.home.component.utils.UTUtils;
import com.taobao.android.nav.Nav;

/**
 * A tap on a home component's item: its click event (the item's clickParam, as a section carries
 * its exposureParam) and its link (targetUrl) opened.
 */
public class MainActivityPub {

    public static void onItemClick(Context context, JSONObject item) {
        onItemClick(context, item, null, false);
    }

    /**
     * extras go with the link; trackedBySdk says that the ad SDK has already sent the click, so
     * that it is not sent twice.
     */
    public static void onItemClick(Context context, JSONObject item, Bundle extras, boolean trackedBySdk) {
        if (context == null || item == null) {
            return;
        }
        if (!trackedBySdk) {
            UTUtils.commitEvent(item.getJSONObject("clickParam"));
        }
        String targetUrl = item.getString("targetUrl");
        if (!TextUtils.isEmpty(targetUrl)) {
            Nav.from(context).withExtras(extras).toUri(targetUrl);
        }
    }
}
