/*
 * Opens a one-to-one chat. open reads userid and an optional appkey from the action parameters,
 * asks the IMKit of the injected UserContext for a chatting intent, and starts it.
 */
package com.alibaba.mobileim.extra.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.gingko.plugin.action.ActionResult;
import com.alibaba.mobileim.gingko.plugin.action.WANGWANG;
import com.alibaba.mobileim.gingko.plugin.action.WANGX;
import com.alibaba.mobileim.utility.UserContext;

import java.util.Map;

/**
 * 单聊插件：wangx://p2pconversation/open?userid=...&appkey=... 用当前帐号打开与userid的单聊
 */
public class p2pconversation {

    private final UserContext mUserContext;

    public p2pconversation(UserContext userContext) {
        mUserContext = userContext;
    }

    @WANGX
    @WANGWANG
    public ActionResult open(Context context, Map<String, String> params) {
        ActionResult actionResult = new ActionResult();
        String userId = params == null ? null : params.get("userid");
        // Fails with no side effects if the context, user context or userid is missing. Past this
        // point params is non-null, because userId was read from it.
        if (context == null || mUserContext == null || TextUtils.isEmpty(userId)) {
            actionResult.setSuccess(false);
            return actionResult;
        }
        String appKey = params.get("appkey");
        Intent intent = mUserContext.getIMKit().getChattingActivityIntent(userId,
                TextUtils.isEmpty(appKey) ? mUserContext.getAppkey() : appKey);
        // A null intent from IMKit is reported as failure instead of being started.
        if (intent == null) {
            actionResult.setSuccess(false);
            return actionResult;
        }
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        actionResult.setSuccess(true);
        return actionResult;
    }
}
