/*
 * Handles the showAlphaBgLayer action by building a message URI that carries the optional hide and
 * url values as query parameters, then navigating to it with Nav on the main thread. The
 * navigation passes the calling Activity's intent extras, with the long user id put under the
 * account key, so the opened page gets that account id.
 */
package com.alibaba.mobileim.extra.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.plugin.action.ActionResult;
import com.alibaba.mobileim.gingko.plugin.action.WANGWANG;
import com.alibaba.mobileim.gingko.plugin.action.WANGX;
import com.taobao.android.nav.Nav;

import java.util.Map;

/**
 * UI插件类，提供如打开阴影背景层等UI级别的功能。
 *
 */

public class Weex {
    public static final String SHOW_ALPHA_BG_LAYER = "message://com.taobao.wangwang/showAlphaBgLayer";
    private static final String KEY_ACCOUNT_ID = "key_account_id";
    private static final String TAG = "weex";

    @WANGX
    @WANGWANG
    public ActionResult showAlphaBgLayer(final Context context, Map<String, String> params) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        ActionResult actionResult = new ActionResult();
        String hide = params.get("hide");
        String url = params.get("url");
        final String longUserID = params.get("longuserid");
        WxLog.d(TAG, "longUserId = " + longUserID);
        // Example: hide=1 and url=x give the base URI plus ?hide=1&url=x. Empty values are left
        // out, so with neither set the bare base URI is used.
        Uri.Builder builder = Uri.parse(SHOW_ALPHA_BG_LAYER).buildUpon();
        if (!TextUtils.isEmpty(hide)) {
            builder.appendQueryParameter("hide",hide);
        }
        if (!TextUtils.isEmpty(url)) {
            builder.appendQueryParameter("url",url);
        }
        final String fullParameter = builder.build().toString();
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            final Bundle extras = intent.getExtras();
            // Navigation is posted only when the context is an Activity whose intent has extras;
            // otherwise nothing happens, but success is still returned.
            if (extras != null) {
                WxLog.d(TAG, "accountID = " + extras.getString(KEY_ACCOUNT_ID));
                // An empty long user id keeps whatever account id the extras already held.
                if (!TextUtils.isEmpty(longUserID)) {
                    extras.putString(KEY_ACCOUNT_ID, longUserID);
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the posted task runs, because the Activity may start
                        // finishing between posting and running.
                        if (context instanceof Activity && !((Activity) context).isFinishing()) {
                            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                                Nav.from(context).toUri(fullParameter, extras);
                            }
                        }
                    }
                });

            }
        }
        actionResult.setSuccess(true);
        return actionResult;
    }

}
