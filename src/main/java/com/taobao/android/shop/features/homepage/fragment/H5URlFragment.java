/*
 * Shows the web page named in the tab payload in a WVUCWebView. bindingFragmentData replaces any
 * earlier web view, loads the URL built by getUrlFromTabInfo, and installs a page client and a
 * progress client. The page client keeps shop-inner links in the view, sends other links to Nav,
 * and for a login link while logged out registers a broadcast receiver and starts login. That
 * receiver answers the page's JavaScript callback or reloads the page, then unregisters itself.
 * isLoginReceivedRegister tells onDestroy whether it still needs to unregister.
 */
package com.taobao.android.shop.features.homepage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.util.TaoLog;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.features.homepage.view.layout.NestedScrollingWebView;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.orange.OrangeConfig;
import com.taobao.relationship.utils.SessionUtils;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;

import tb.ComponentRegistry;

public class H5URlFragment extends BaseFragment<WVUCWebView> {

  private static final String TAG = "H5URLFragment";
  private static final String S_SHOP_INNER = "shop_inner=true";

  /**
   * Query parameter name. getUrlFromTabInfo appends it only when the Orange config key below is
   * set to something other than "false".
   */
  private static final String K_WV_MONITOR = "wvAppMonitor";
  private static final String K_WV_MONITOR_ORANGE = "wvSampleValue";

  /**
   * %s is filled with the callback name read from the current page URL.
   */
  private static final String JS_LOGIN_CANCEL = "javascript:window.%s('TBLOGIN:CANCEL');";
  private static final String JS_LOGIN_SUCCESS = "javascript:window.%s('TBLOGIN:SUCCESS');";
  /**
   * Reset on each bind and set by onReceivedError. It stops onPageFinished from marking an error
   * page as loaded.
   */
  private boolean isErrorPage;

  static {
    ComponentRegistry.register(-116041528);
  }

  public static H5URlFragment newInstance(CustomBaseActivity activity, BaseFragmentModel baseFragmentModel,
      EnterParams enterParams, boolean isTablize) {
    H5URlFragment h5Fragment = new H5URlFragment();
    h5Fragment.init(activity, baseFragmentModel, enterParams, isTablize);
    return h5Fragment;
  }

  /**
   * Produce different webview by this method in subclass
   */
  protected WVUCWebView createWebView() {
    return new NestedScrollingWebView(activity);
  }

  @Override
  protected void bindingFragmentData() {
    // The earlier web view is detached and destroyed first, so binding again after an error leaves
    // only one web view in the frame.
    if (contentView != null) {
      flContentParent.removeView(contentView);
      contentView.removeAllViews();
      contentView.coreDestroy();
    }
    isErrorPage = false;
    contentView = createWebView();
    contentView.bizCode = "shop";
    flContentParent.addView(contentView);
    loadUrl();
    contentView.setWebViewClient(new PageWebViewClient(activity));
    contentView.setWebChromeClient(new ProgressChromeClient());
  }

  protected void setOnTouchListener(View.OnTouchListener listener) {
    if (null != contentView) contentView.setOnTouchListener(listener);
  }

  protected void loadUrl() {
    String url = getUrlFromTabInfo(tabInfo);
    // With no URL the web view stays blank and isViewLoaded stays false.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    contentView.loadUrl(url);
  }

  @Override
  protected void onVisable(boolean isVisible) {
    super.onVisable(isVisible);
    if (contentView != null) {
      if (isVisible) {
        contentView.onResume();
      } else {
        contentView.onPause();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (null != contentView) contentView.onResume();
  }

  @Override
  public void onPause() {
    if (contentView != null) {
      Log.e("devlog", "onPause: h5");
      contentView.onPause();
    }
    super.onPause();
  }

  @Override
  public void onDestroy() {
    if (contentView != null) {
      flContentParent.removeView(contentView);
      contentView.removeAllViews();
      contentView.coreDestroy();
    }
    // Unregisters only while a login is still pending. The receiver clears the flag itself once it
    // has handled a result.
    if (isLoginReceivedRegister && loginReceiver != null) {
      LoginBroadcastHelper.unregisterLoginReceiver(activity.getApplicationContext(), loginReceiver);
      isLoginReceivedRegister = false;
    }
    super.onDestroy();
  }

  @Override
  public String getHelpCenterPageName() {
    //h5页面的spm使用的shop内部pagname
    if (null != tabInfo && null != tabInfo.fragmentPayload) {
      String pageName = tabInfo.fragmentPayload.pageName;
      if (!TextUtils.isEmpty(pageName)) {
        // For example, a pageName of "shopindex" gives "n_shopindex".
        return "n_" + pageName;
      }
    }
    return null;
  }

  public String getUrlFromTabInfo(BaseFragmentModel tabInfo) {
    if (tabInfo == null || tabInfo.fragmentPayload == null) {
      return null;
    }
    BaseFragmentModel.BaseFragmentPayload payload = tabInfo.fragmentPayload;
    Uri uri = null;
    try {
      // The URL is read from payload.source under the key sourceType. Any exception while parsing,
      // building or reading the config is logged and gives null. For example, "page?x=1" becomes
      // "page?x=1&shop_inner=true&hybrid=true".
      Uri.Builder builder = Uri.parse(payload.source.getString(payload.sourceType)).buildUpon();
      builder.appendQueryParameter("shop_inner", "true").appendQueryParameter("hybrid", "true");
      String wvEnable = OrangeConfig.getInstance().getConfig("shop", K_WV_MONITOR_ORANGE, "false");
      // The config value itself is used as the parameter value, without any change.
      if (!TextUtils.equals("false", wvEnable)) builder.appendQueryParameter(K_WV_MONITOR, wvEnable);
      uri = builder.build();
    } catch (Exception e) {
      Log.e(TAG, "parse url exception:", e);
    }
    if (uri != null) return uri.toString();
    return null;
  }

  protected class PageWebViewClient extends WVUCWebViewClient {

    {
      ComponentRegistry.register(902525170);
    }

    public PageWebViewClient(Context context) {
      super(context);
    }

    @Override public boolean shouldOverrideUrlLoading(WebView webView, String s) {
      // pre_seller_id is used only when the link is handed to Nav below.
      Uri.Builder builder = Uri.parse(s).buildUpon();
      if (null != enterParams) {
        builder.appendQueryParameter("pre_seller_id", enterParams.getSellerId());
      }
      // This is a substring match anywhere in the URL. Links built by getUrlFromTabInfo carry it,
      // so they stay inside this web view.
      if (s.contains(S_SHOP_INNER)) {
        return super.shouldOverrideUrlLoading(webView, s);
      } else if (com.taobao.browser.BrowserUtils.isLoginUrl(s) && !SessionUtils.isLogin()) {
        loginReceiver = new LoginBroadCast(contentView);
        LoginBroadcastHelper.registerLoginReceiver(activity.getApplicationContext(), loginReceiver);
        Login.login(true);
        isLoginReceivedRegister = true;
        return true;
      }
      // Nav's result becomes the override result, which decides whether the web view skips its own
      // load.
      return Nav.from(activity).toUri(builder.build());
    }

    @Override public void onPageFinished(WebView webView, String s) {
      super.onPageFinished(webView, s);
      if (!isErrorPage) {
        isViewLoaded = true;
      }
      if (null != loadingStateListener) loadingStateListener.onLoadFinished();
    }

    @Override public void onReceivedError(WebView webView, int i, String s, String s1) {
      // Shows the error view, which clears isViewLoaded. The error code is then passed on to the
      // listener.
      showFragmentErrorView();
      isErrorPage = true;
      if (null != loadingStateListener) loadingStateListener.onLoadStat(i);
    }
  }

  protected class ProgressChromeClient extends WVUCWebChromeClient {
    {
      ComponentRegistry.register(-412871545);
    }

    @Override public void onProgressChanged(WebView webView, int progress) {
      super.onProgressChanged(webView, progress);
      if (null != loadingStateListener) loadingStateListener.onProgressChanged(progress);
    }
  }

  private LoginBroadCast loginReceiver;
  private boolean isLoginReceivedRegister;

  protected class LoginBroadCast extends BroadcastReceiver {

    /**
     * A weak reference, so a pending login does not keep the web view alive.
     */
    private WeakReference<IWVWebView> viewRef;

    {
      ComponentRegistry.register(-859664652);
    }

    public LoginBroadCast(IWVWebView wvWebView) {
      viewRef = new WeakReference<>(wvWebView);
    }

    @Override public void onReceive(Context context, Intent intent) {
      LoginAction action = LoginAction.valueOf(intent.getAction());
      IWVWebView webView = viewRef.get();
      String url = webView.getUrl();
      String callback = com.taobao.android.shop.utils.UrlParamUtils.getCallback(url);
      // When the page URL carries a redirect URL, that URL is reloaded instead of the current page
      // after a successful login with no callback.
      String redirectUrl = com.taobao.android.shop.utils.UrlParamUtils.getRedirectUrl(url);
      if (!TextUtils.isEmpty(redirectUrl)) {
        url = redirectUrl;
      }
      try {
        switch (action) {
          case NOTIFY_LOGIN_SUCCESS:
            // The page's callback is called with the success token. If there is no callback, the
            // page is reloaded instead.
            if (!TextUtils.isEmpty(callback)) {
              webView.evaluateJavascript(String.format(JS_LOGIN_SUCCESS, callback));
            } else {
              webView.loadUrl(url);
            }
            // Unregistering after the first result means each login attempt is answered only once.
            LoginBroadcastHelper.unregisterLoginReceiver(activity.getApplicationContext(), this);
            isLoginReceivedRegister = false;
            break;
          case NOTIFY_LOGIN_CANCEL:
          case NOTIFY_LOGIN_FAILED:
            // On cancel or failure, the page is told only when it gave a callback. Nothing is
            // reloaded.
            if (!TextUtils.isEmpty(callback)) {
              webView.evaluateJavascript(String.format(JS_LOGIN_CANCEL, callback));
            }
            LoginBroadcastHelper.unregisterLoginReceiver(context.getApplicationContext(), this);
            isLoginReceivedRegister = false;
            break;
        }
      } catch (Exception e) {
        // Errors from running script, loading the URL or unregistering are logged and not
        // rethrown.
        TaoLog.Loge("H5URLFragment", "Exception when processing login message: " + e.getMessage());
      }
    }
  }
}
