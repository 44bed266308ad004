/*
 * Handles the autologinopen action, marked for both WANGX and WANGWANG dispatch, by opening the
 * url parameter in CustomHybridActivity.
 */
package com.alibaba.mobileim.extra.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.gingko.plugin.action.ActionResult;
import com.alibaba.mobileim.gingko.plugin.action.WANGWANG;
import com.alibaba.mobileim.gingko.plugin.action.WANGX;
import com.alibaba.mobileim.ui.web.CustomHybridActivity;

import java.util.Map;

/**
 * h5插件：wangx://h5/autologinopen?url=... 在内置网页页面打开url
 */
public class h5 {

    @WANGX
    @WANGWANG
    public ActionResult autologinopen(Context context, Map<String, String> params) {
        ActionResult actionResult = new ActionResult();
        // A null params map is treated like a missing url; either case fails the action without
        // starting anything.
        String url = params == null ? null : params.get("url");
        if (context == null || TextUtils.isEmpty(url)) {
            actionResult.setSuccess(false);
            return actionResult;
        }
        Intent intent = new Intent(context, CustomHybridActivity.class);
        intent.putExtra(CustomHybridActivity.EXTRA_URL, url);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Success means the intent was handed to startActivity.
        actionResult.setSuccess(true);
        return actionResult;
    }
}
