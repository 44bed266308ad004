package com.taobao.search.sf.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;

import com.alibaba.poplayer.PopLayer;
import com.taobao.search.sf.context.CommonSearchContext;
import com.taobao.search.smartpiece.InteractionBridge;
import com.taobao.search.smartpiece.SmartPieceUtil;

/**
 * Pops the answer's pop layer over the result page: the pop layer's event is the url as a
 * poplayer:// link, its param the page's keyword. The layer's page gets the search's bridge
 * (InteractionBridge).
 */
public class SFSearchPoplayerUtil {

    public static void callPoplayer(Activity activity, CommonSearchContext searchContext, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!WVPluginManager.isRegistered(InteractionBridge.API_NAME)) {
            WVPluginManager.registerPlugin(InteractionBridge.API_NAME, InteractionBridge.class);
        }
        Intent intent = new Intent(PopLayer.ACTION_POP);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("event", "poplayer://" + SmartPieceUtil.getUrlWithoutProtocol(url));
        if (searchContext != null) {
            intent.putExtra("param", searchContext.getParam("q", ""));
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
}
