/*
 * Handles bridge calls from web pages by action name. Page backward posts an event on the bus, and
 * login and logout call the login module. The two channel actions return the channel id or name as
 * JSON, the monitor actions only log, and openWindow loads a URL. Any other action name makes
 * execute return false.
 */
package com.taobao.htao.android.common.webview;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.util.TaoLog;
import android.util.Log;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.common.event.PageBackwardEvent;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.login4android.Login;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageJsBridgePlugin extends WVApiPlugin {
  private static final String ACTION_PAGE_BACKWARD = "page.backward";
  private static final String ACTION_LOGIN = "login.login";
  private static final String ACTION_LOGOUT = "login.logout";
  private static final String ACTION_OPEN_WINDOW = "openWindow";

  private static final String ACTION_GET_CHANNEL_ID = "common.get.channelId";
  private static final String ACTION_GET_CHANNEL_NAME = "common.get.channelName";

  private static final String TAG = "WebPageJsBridgePlugin";
  private static final String ACTION_MONITOR_PAGE_OPEN = "monitor.page.open";
  private static final String ACTION_MONITOR_PAGE_CLOSE = "monitor.page.close";

  @Override public boolean execute(String action, String params, WVCallBackContext callback) {
    boolean result = true;
    if (ACTION_PAGE_BACKWARD.equals(action)) {
      TBusBuilder.instance().fire(new PageBackwardEvent());
      callback.success();
    } else if (ACTION_LOGIN.equals(action)) {
      Login.login(true);
      callback.success();
    } else if (ACTION_LOGOUT.equals(action)) {
      Login.logout();
      callback.success();
    } else if (ACTION_GET_CHANNEL_ID.equals(action)) {
      // The id is written without quotes, so an id of 123 gives {"channelId":123}; the channel
      // name in the next branch is quoted.
      callback.success(String.format("{\"channelId\":%s}", Environment.getInstance().getChannelId()));
    } else if (ACTION_GET_CHANNEL_NAME.equals(action)) {
      callback.success(String.format("{\"channelName\":\"%s\"}", Environment.getInstance().getChannelName()));
    } else if (ACTION_MONITOR_PAGE_OPEN.equals(action)) {
      // Both monitor actions only log the params and never answer the callback.
      Log.e(TAG, "open page " + params);
    } else if (ACTION_MONITOR_PAGE_CLOSE.equals(action)) {
      Log.e(TAG, "close page " + params);
    } else {
      if (ACTION_OPEN_WINDOW.equals(action)) {
        openWindow(params, callback);
      } else {
        result = false;
      }
    }
    return result;
  }

  /**
   * Loads the "url" parameter in this web view when the UC kernel is in use,
   * otherwise forwards it to the router.
   */
  public final void openWindow(String paramStr, WVCallBackContext callback) {

    String url = paramStr;
    // params have url key
    try {
      // The params must be a JSON object with a "url" string; a parse error or a missing key
      // reports an error and returns.
      JSONObject params = new JSONObject(paramStr);
      url = params.getString("url");
    } catch (JSONException e) {
      TaoLog.e(TAG, "openWindow: param parse to JSON error, param=" + paramStr);
      callback.error();
      return;
    }

    if (StringUtil.isBlank(url)) {
      callback.error();
      return;
    }

    // The URL replaces the current page in place only when a web view is attached, the UC SDK
    // reports support and the view has a UC extension. Otherwise the router opens it; both paths
    // answer success.
    if (mWebView != null && WVUCWebView.getUCSDKSupport() && ((WVUCWebView) mWebView).getUCExtension() != null) {
      mWebView.loadUrl(url);
      callback.success();
    } else {
      RouterAdapter.forward(url);
      callback.success();
    }
  }
}
