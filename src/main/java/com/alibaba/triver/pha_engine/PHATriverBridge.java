/*
 * Provides two WindVane actions, registerEvent and callbackEvent, which pass their requests to the
 * PHAEventRender of the active page in the hosting TriverActivity. execute parses params leniently
 * and dispatches on the action name. getRender follows webview context, activity, app, active page
 * and render, and returns null at the first missing link. Each handler then replies with an error
 * and returns false, or replies with success and returns true.
 */
package com.alibaba.triver.pha_engine;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;

import tb.ComponentRegistry;

public class PHATriverBridge extends android.taobao.windvane.jsbridge.WVApiPlugin {

        static {
            ComponentRegistry.register(-1792927031);
        }

        @Override
        public boolean execute(String action, String params, WVCallBackContext
        callback) {
            // A null parse result or any throwable leaves an empty object, so the handlers see
            // missing keys instead of a parse failure.
            JSONObject jsonParams;
            try {
                jsonParams = JSONObject.parseObject(params);
                if (jsonParams == null) {
                    jsonParams = new JSONObject();
                }
            } catch (Throwable t) {
                jsonParams = new JSONObject();
            }
            if (TextUtils.equals("registerEvent", action)) {
                return registerEvent(jsonParams, callback);
            } else if (TextUtils.equals("callbackEvent", action)) {
                return callbackEvent(jsonParams, callback);
            }
            // Any other action name gets an error reply and false.
            callback.error();
            return false;
        }

        private boolean registerEvent(JSONObject jsonObject, WVCallBackContext
        context) {
            // getBooleanValue gives false when "state" is absent, so an omitted state registers
            // the event as false.
            String event = jsonObject.getString("event");
            boolean state = jsonObject.getBooleanValue("state");
            PHAEventRender render = getRender(context);
            // A missing event name and a missing PHA render get the same generic error.
            if (TextUtils.isEmpty(event) || render == null) {
                context.error();
                return false;
            }
            render.registerEvent(event, state);
            context.success();
            return true;
        }

        private boolean callbackEvent(JSONObject jsonObject, WVCallBackContext
        context) {
            // The whole params object, eventId included, is passed on as the callback payload.
            String eventId = jsonObject.getString("eventId");
            PHAEventRender render = getRender(context);
            if (TextUtils.isEmpty(eventId) || render == null) {
                context.error();
                return false;
            }
            render.callbackEvent(eventId, jsonObject);
            context.success();
            return true;
        }

        /**
         * Returns null unless the active page's render is a PHAEventRender, so callers need only
         * one null check.
         */
        private PHAEventRender getRender(WVCallBackContext
        context) {
            if (context == null || context.getWebview() == null) {
                return null;
            }
            Context c = context.getWebview().getContext();
            if (!(c instanceof TriverActivity)) {
                return null;
            }
            App app = ((TriverActivity)c).getApp();
            if (app == null) {
                return null;
            }
            Page page = app.getActivePage();
            if (page == null) {
                return null;
            }
            Render render = page.getRender();
            if (render instanceof PHAEventRender) {
                return (PHAEventRender) render;
            }
            return null;
        }
}
