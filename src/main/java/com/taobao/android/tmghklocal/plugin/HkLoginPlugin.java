/*
 * Handles bridge actions by name inside a single execute method, for pages that reach native code
 * through this plugin class. Each branch answers through the WVCallBackContext and returns true
 * once it handles the action. An unknown action returns false, as does a session or JSON read that
 * fails in the get, autoplay and positions branches. Sessions go to and from the SessionService
 * obtained from ServiceLocator, positions come from EditionPositions, and dialogs are built on the
 * plugin's mContext. Result shapes differ from HkBridgeExtention: a stored session comes back as a
 * JSON string, and no user info is saved.
 */
package com.taobao.android.tmghklocal.plugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.global.ovsapi.defaultimpl.model.CacheSession;
import com.alibaba.global.ovsapi.defaultimpl.model.UserLoginSession;
import com.taobao.android.editionswitcher.EditionPositions;
import com.taobao.android.editionswitcher.PositionInfo;
import com.taobao.android.tmghklocal.LocalServer;
import com.taobao.android.tmghklocal.ui.LoadingDialog;
import com.taobao.android.tmghklocal.ui.LoadingSet;
import com.taobao.android.tmghklocal.ui.editionview.PositionDialog;
import com.taobao.android.tmghklocal.ui.editionview.PositionSelectListener;
import com.taobao.login4android.api.Login;
import com.taobao.tao.image.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tb.ComponentRegistry;
import support.SessionService;
import support.ServiceLocator;
import support.VideoAutoPlayChecker;

public class HkLoginPlugin extends WVApiPlugin {

    static {
        ComponentRegistry.register(955384639);
    }

    /**
     * 插件名
     */
    public static final String PLUGIN_NAME = "TMGHKLocalWVHandler";

    /**
     * Action names compared against the incoming action. They match method names in
     * HkBridgeExtention, which also has the launch-state actions that are absent here.
     */
    private static final String ACTION_INIT = "tmgLocalServerInit";
    private static final String ACTION_SYNC = "tmgSetUserSession";
    private static final String ACTION_CLEAN = "tmgRemoveUserSession";
    private static final String ACTION_GET = "tmgGetUserSession";
    private static final String ACTION_GETAUTOPLAY = "tmgGetVideoAutoPlayStatus";
    private static final String ACTION_GETPOSITIONS = "tmgGetPositions";
    private static final String ACTION_CHANGEPOSITIONS = "tmgChangePositions";
    private static final String ACTION_SHOWLOADING = "tmgShowLoading";
    private static final String ACTION_HIDELOADING = "tmgHideLoading";


    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {

        if (ACTION_INIT.equals(action)) {
            // Uses the application context of mContext. Unlike the extension's init, no launch
            // time is returned.
            LocalServer.init(mContext.getApplicationContext());
            callback.success();
            return true;
        }

        if (ACTION_SYNC.equals(action)) {
            try {
                // params must be a JSON object whose "session" member holds the login session, and
                // the user DTO slot is left null. Any failure in parsing or saving goes to
                // callback.error, and the action still returns true.
                com.alibaba.fastjson.JSONObject paramsObj = JSON.parseObject(params);
                CacheSession cacheSession = new CacheSession(null, paramsObj.getJSONObject("session").toJavaObject(UserLoginSession.class));
                cacheSession.tbUserId = Login.getUserId();
                ServiceLocator.getInstance().getService(SessionService.class).save(cacheSession);
                callback.success();
            } catch (Exception e) {
                callback.error(e.toString());
            }
            return true;
        }

        if (ACTION_CLEAN.equals(action)) {

            // A false result from remove() becomes an error with no message.
            if (ServiceLocator.getInstance().getService(SessionService.class).remove()) {
                callback.success();
            } else {
                callback.error();
            }

            return true;
        }

        if (ACTION_GET.equals(action)) {
            try {

                CacheSession cacheSession = ServiceLocator.getInstance().getService(SessionService.class).get(CacheSession.class);

                // With no stored session, success is sent with an empty WVResult and no session
                // key. The page must check for the key, since no success flag is set.
                WVResult m = new WVResult();
                if (cacheSession != null && cacheSession.loginSession != null) {
                    JSONObject jo = new JSONObject();
                    // The session is serialised to a string before being nested, e.g.
                    // {"session":"{...}"}, so the page has to parse it a second time.
                    jo.put("session", JSON.toJSONString(cacheSession.loginSession));
                    m.setData(jo);
                }
                callback.success(m);
                return true;
            } catch (Exception e) {
                callback.error(e.toString());
                return false;
            }
        }

        if (ACTION_GETAUTOPLAY.equals(action)) {
            // The autoplay check runs before the try block, so only JSON building errors are
            // caught below.
            VideoAutoPlayChecker autoPlayChecker = new VideoAutoPlayChecker(mContext);
            boolean autoPlay = autoPlayChecker.isAutoPlay(mContext);
            WVResult m = new WVResult();
            try {
                JSONObject jo = new JSONObject();
                jo.put("isAutoPlay", autoPlay);
                m.setData(jo);
                callback.success(m);
                return true;
            } catch (JSONException e) {
                Logger.error("HKLoginPlugin", "ACTION_GETAUTOPLAY", e.toString());
                callback.error(e.toString());
                return false;
            }
        }

        if (ACTION_GETPOSITIONS.equals(action)) {
            WVResult m = new WVResult();
            try {
                JSONObject jo = new JSONObject();
                // Sends every position EditionPositions knows, keyed as in its map, rather than
                // the single current position the extension's tmgGetPositions returns.
                for (Map.Entry<String, PositionInfo> entry : EditionPositions.getAllPositions().entrySet()) {
                    jo.put(entry.getKey(), entry.getValue());
                }
                m.setData(jo);
                callback.success(m);
                return true;
            } catch (JSONException e) {
                Logger.error("HKLoginPlugin", "ACTION_GETPOSITIONS", e.toString());
                callback.error(e.toString());
                return false;
            }
        }

        if (ACTION_CHANGEPOSITIONS.equals(action)) {
            try {
                // The answer is sent later from onSelected. The outer catch covers only creating
                // and showing the dialog, and this branch reaches the final return true straight
                // away.
                PositionDialog.create(mContext, 1, new PositionSelectListener() {
                    @Override
                    public void onSelected(String tag) {
                        try {
                            WVResult m = new WVResult();
                            PositionInfo result = EditionPositions.getPosition(tag);
                            JSONObject jo = new JSONObject();
                            // The currency goes under "currentCode" here, while HkBridgeExtention
                            // uses "currencyCode". Pages reading this result must use this key.
                            jo.put("currentCode", result.currencyCode);
                            jo.put("languageTag", result.languageCode);
                            jo.put("regionCode", result.countryCode);
                            m.setData(jo);
                            callback.success(m);
                        } catch (Exception e) {
                            Logger.error("HKLoginPlugin", "ACTION_CHANGEPOSITIONS dialog", e.toString());
                            callback.error(e.toString());
                        }
                    }
                }).show();
            } catch (Exception e) {
                Logger.error("HKLoginPlugin", "ACTION_CHANGEPOSITIONS", e.toString());
                callback.error(e.toString());
            }
        } else if (ACTION_SHOWLOADING.equals(action)) {

            try {

                // Expects the LoadingSet nested under a "params" member, e.g. {"params":{...}},
                // whereas the extension's tmgShowLoading binds its argument directly.
                com.alibaba.fastjson.JSONObject paramsObj = JSON.parseObject(params);
                LoadingSet loading = paramsObj.getJSONObject("params").toJavaObject(LoadingSet.class);
                LoadingDialog.create(mContext, loading).show();
                callback.success();
            } catch (Exception e) {
                callback.error(e.toString());
            }

        } else if (ACTION_HIDELOADING.equals(action)) {
            try {
                // A dialog is created with no LoadingSet just to call hide() on it.
                LoadingDialog.create(mContext, null).hide();
                callback.success();
            } catch (Exception e) {
                callback.error(e.toString());
            }
        } else {
            // Returning false tells the caller this plugin does not handle the action.
            return false;
        }
        // Reached by the position-change, show-loading and hide-loading branches, which report the
        // action as handled even after calling callback.error.
        return true;
    }
}
