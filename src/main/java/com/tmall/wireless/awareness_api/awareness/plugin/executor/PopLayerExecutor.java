/*
 * Sends a local broadcast that asks a pop layer to open the event named by the url param, limited
 * to pages allowed by an optional whitelist. execute parses the whitelist JSON, checks the current
 * activity's simple class name and intent data string against it, and calls notifyPoplayer on a
 * match. It returns true once the url and the current activity are present, whether or not a
 * broadcast was sent.
 */
package com.tmall.wireless.awareness_api.awareness.plugin.executor;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tmall.awareness_sdk.rule.AbsExecutor;

import java.util.Map;

import tb.ActivityHelper;
import tb.ExecutorParams;

@Keep
public class PopLayerExecutor extends AbsExecutor {
    //poplayer event
    private static final String KEY_URL = "url";

    @Override
    public boolean execute(ExecutorParams params) {
        String event = params.params.optString(KEY_URL);
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        Activity currentActivity = ActivityHelper.currentActivity();
        if (currentActivity == null) {
            return false;
        }
        // When this whitelist string is empty, no broadcast is sent at all. A parse or cast
        // failure is caught and also ends without one.
        String androidWhitePage = params.params.optString("androidWhitePage");
        try {
            if (!TextUtils.isEmpty(androidWhitePage)) {
                @SuppressWarnings("unchecked")
                Map<String, JSONArray> whiteListMap = (Map<String, JSONArray>) JSON.parse(androidWhitePage);
                String currentPage = currentActivity.getClass().getSimpleName();
                Intent currentIntent = currentActivity.getIntent();
                String uriInfo = null;
                if (currentIntent != null) {
                    uriInfo = currentIntent.getDataString();
                }
                if (inWhiteList(whiteListMap, currentPage, uriInfo)) {
                    notifyPoplayer(event);
                }
            }
        } catch (Exception e) {

        }
        return true;
    }

    public void notifyPoplayer(@NonNull String event) {
        final Activity topActivity = ActivityHelper.currentActivity();
        if (ActivityHelper.isBlocked() || topActivity == null) {
            return;
        }

        // The receiver gets the event name plus a fixed param that asks for a direct open.
        Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
        if (mContext != null)
            intent.setPackage(mContext.getApplicationContext().getPackageName());

        intent.putExtra("event", event);
        intent.putExtra("param", "openType=directly");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * The map goes from an activity's simple name to substrings of its data URI. An empty map
     * allows any page, and a listed page with an empty array allows any URI. Otherwise the URI
     * must contain one of the entries. For example, {"MainActivity":["detail"]} on page
     * MainActivity matches a URI containing detail and rejects every other page.
     */
    private boolean inWhiteList(Map<String, JSONArray> whiteListMap, String currentPage, String uriInfo) {
        if (whiteListMap == null || whiteListMap.isEmpty())
            return true;
        if (TextUtils.isEmpty(currentPage)) {
            return false;
        }
        if (whiteListMap.containsKey(currentPage)) {
            JSONArray uris = whiteListMap.get(currentPage);
            if (uris == null || uris.size() == 0) {
                return true;
            }
            if (TextUtils.isEmpty(uriInfo)) {
                return false;
            }
            for (int i = 0; i < uris.size(); i++) {
                if (uriInfo.contains(uris.getString(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
