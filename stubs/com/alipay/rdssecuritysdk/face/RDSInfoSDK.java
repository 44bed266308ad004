/*
 * Stand-in for Alipay's risk data collector (rdssecuritysdk RDSInfoSDK): it gathers the page
 * arguments and the user's touches, clicks, focus changes and key presses on the login screens,
 * and hands them out as JSON for the login request. Only event kinds and times are kept.
 */
package com.alipay.rdssecuritysdk.face;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class RDSInfoSDK {
    private static Context sContext;
    private static JSONObject sPage = new JSONObject();
    private static JSONArray sEvents = new JSONArray();

    public static synchronized void setMcontext(Context context) {
        sContext = context;
    }

    public static synchronized void onPage(Context context, Map<String, String> args) {
        sContext = context;
        sPage = new JSONObject();
        sPage.putAll(args);
        sEvents = new JSONArray();
    }

    private static synchronized void add(View view, String kind) {
        JSONObject event = new JSONObject();
        event.put("id", view == null ? 0 : view.getId());
        event.put("kind", kind);
        event.put("time", System.currentTimeMillis());
        sEvents.add(event);
    }

    public static void onTouchScreen(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            add(view, "touch");
        }
    }

    public static void onControlClick(View view) {
        add(view, "control");
    }

    public static void onFocusChange(View view, boolean hasFocus) {
        add(view, hasFocus ? "focus" : "blur");
    }

    public static void onKeyDown(View view, CharSequence text) {
        add(view, "key");
    }

    public static synchronized String getData() {
        JSONObject data = new JSONObject();
        data.put("page", sPage);
        data.put("events", sEvents);
        return data.toJSONString();
    }
}
