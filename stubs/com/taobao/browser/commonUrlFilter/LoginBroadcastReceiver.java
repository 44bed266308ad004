// Stand-in for the maker's browser module (com.taobao.browser.commonUrlFilter): after a login or
// logout that a page asked for, the page's web view loads the given url, or reloads.
package com.taobao.browser.commonUrlFilter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public class LoginBroadcastReceiver {

    /** requestCode: 101 page open, 102 login asked by the page, 103 logout asked by the page */
    public static void register(Context context, final WVUCWebView webView, final String url, final int requestCode) {
        if (context == null || webView == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        LoginBroadcastHelper.registerLoginReceiver(appContext, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    return;
                }
                LoginAction action = LoginAction.valueOf(intent.getAction());
                if (action == LoginAction.NOTIFY_LOGIN_SUCCESS || action == LoginAction.NOTIFY_LOGOUT) {
                    LoginBroadcastHelper.unregisterLoginReceiver(appContext, this);
                    if (!TextUtils.isEmpty(url)) {
                        webView.loadUrl(url);
                    } else {
                        webView.reload();
                    }
                } else if (action == LoginAction.NOTIFY_LOGIN_CANCEL || action == LoginAction.NOTIFY_LOGIN_FAILED) {
                    LoginBroadcastHelper.unregisterLoginReceiver(appContext, this);
                }
            }
        });
    }
}
