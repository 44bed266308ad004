/*
 * Hosts a web page in a fragment. The web view is built once per fragment and loads the "url"
 * argument with a channel parameter appended. Its URL loads and messages are routed back into this
 * class. Page-start and page-finish messages drive a loading overlay, a timing tracker with
 * "network" and "render" phases, and the analytics page name taken from the static rules. Other
 * messages set the title, a right menu item, or a flag that makes back presses ask the page script
 * first. Back presses, menu clicks and login events either navigate inside the web view or move
 * the fragment manager.
 */
package com.taobao.htao.android.common.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.login.LoginEvent;
import com.alibaba.taffy.core.monitor.AutoTracker;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.TFragment;
import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.bussiness.CommonLoadingView;
import com.taobao.htao.android.common.constant.EnvConstant;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.monitor.PageTrackInfo;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.UrlUtils;
import com.taobao.htao.android.common.widget.HtaoToolbar;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPageFragment extends TFragment
    implements Toolbar.OnMenuItemClickListener {
  private static final String TAG = "WebPageFragment";
  private static final String ALIPAY_REDIRECT_URL = "tpl_redirect_url";
  /**
   * Shared by all instances and read in onPageLoadFinish; each key is an analytics page name and
   * each value is a URL prefix. While it is null, no page name is ever assigned.
   */
  private static Properties rules;

  public static void setRules(Properties rules) {
    WebPageFragment.rules = rules;
  }

  private ViewGroup webContainer;

  /**
   * Measures the view with unspecified width and height so it takes its natural size, lays it out
   * at that size and returns its drawing cache. getIconFontDrawable uses this to turn a glyph text
   * view into a menu icon.
   */
  public static Bitmap convertViewToBitmap(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    view.buildDrawingCache();
    Bitmap bitmap = view.getDrawingCache();

    return bitmap;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // The page status is updated before super.onCreate runs.
    UTAnalytics.getInstance()
        .getDefaultTracker()
        .updatePageStatus(getActivity(), UTPageStatus.UT_H5_IN_WebView);
    super.onCreate(savedInstanceState);
  }

  @Override public void onDestroy() {
    // Hides, clears and destroys the web view, then nulls the field so later callbacks that check
    // it, such as the back-press script result, skip the work.
    if (webView != null) {
      webView.setVisibility(View.GONE);
      webView.removeAllViews();
      webView.clearHistory();
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
  }

  @Override public void onPause() {
    if (webView != null) {
      webView.onPause();
    }

    TLog.i(TAG, "Page UT onPause close name " + name);
    // Closes the analytics record for the current name; onResume only reopens one when the name is
    // non-empty.
    MonitorUtil.Page.close(this, name);
    super.onPause();
    // While paused, the window uses pan mode and the splash background; onResume switches to
    // resize mode so the keyboard shrinks the page instead of covering it.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    getActivity().getWindow().setBackgroundDrawableResource(R.drawable.global_splash2);
  }

  @Override public void onResume() {

    if (webView != null) {
      webView.onResume();
    }
    // The name is cleared at page start and set at page finish from the rules, so a resume before
    // any page has finished opens no record.
    if (StringUtil.isNotEmpty(name)) {
      TLog.i(TAG, "Page UT onResume open name " + name);
      MonitorUtil.Page.open(this, name);
    }
    super.onResume();

    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    getActivity().getWindow().setBackgroundDrawableResource(R.drawable.background_white);
  }

  protected WVWebView webView = null;
  /**
   * Both are read from the fragment arguments when the web view is first built, and stay false
   * when there are no arguments.
   */
  protected boolean isUseToolbar = false, isShowLoading = false;
  private ViewGroup holder;
  private HtaoToolbar toolbar;
  protected TextView pageTitle;
  private CommonLoadingView loadingView;

  /**
   * When true, running out of web history goes to the home route instead of leaving the page.
   */
  private boolean isBackToHome = false;

  /**
   * Set by message 1107; from then on, back presses first ask the page script whether it handles
   * back.
   */
  private boolean isHookNativeBack = false;
  /**
   * Set after the script declines and a system back key is injected, so the next back press takes
   * the plain history path once and then clears it.
   */
  private boolean isHookNativeBackByJs = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view tree is kept across view recreations. On a later call it is detached from its old
    // parent so it can be returned again, and the listeners and web view are reused.
    if (holder != null) {
      final ViewGroup parent = (ViewGroup)holder.getParent();
      if (parent != null) {
        parent.removeView(holder);
      }
    } else {
      holder = (ViewGroup)inflater.inflate(R.layout.common_fragment_web_page, container, false);
      toolbar = (HtaoToolbar)holder.findViewById(R.id.top_bar);
      toolbar.inflateMenu(R.menu.common_menu_web_page);
      toolbar.setOnMenuItemClickListener(this);
      holder.findViewById(R.id.action_cart).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          gotoCart();
        }
      });
      holder.findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onBackPressed();
        }
      });
      pageTitle = (TextView)holder.findViewById(R.id.top_bar_title);
      webContainer = (ViewGroup)holder.findViewById(R.id.web_container);
    }
    // NOTE enable menu
    setHasOptionsMenu(true);

    try {
      Thread.sleep(400);
    } catch (InterruptedException e) {
      // ignore
    }
    // The web view is built under a lock on the application instance, and only once, because
    // webView stays set until onDestroy.
    synchronized (TApplication.instance()) {
      if (webView == null) {
        webView = new WVWebView(getTActivity()) {

          // The fragment gets each message first; anything handlePageMessage returns false for
          // falls through to the web view's own handling.
          @Override public boolean handleMessage(Message msg) {
            final boolean result = handlePageMessage(msg);
            if (!result) {
              return super.handleMessage(msg);
            }
            return true;
          }
        };
        webContainer.addView(webView);
        webView.setVerticalScrollBarEnabled(true);
        webView.getWvUIModel().disableShowLoading();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WVWebViewClient(getTActivity()) {
          @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            // URLs starting with "htaobao" go to the router and are never loaded here. Other URLs
            // go to the default client first. If it does not take one and handlePageUrl's filter
            // matches, the web view steps back and the load is consumed.
            if (url.startsWith("htaobao")) {
              TLog.i(TAG, "copy text to clip board");
              RouterAdapter.forward(url);
              result = true;
            } else {
              result = super.shouldOverrideUrlLoading(view, url);
              if (!result) {
                boolean filter = handlePageUrl(view, url);
                if (filter && WebPageFragment.this.webView != null) {
                  WebPageFragment.this.webView.goBack();
                  result = true;
                }
              }
            }
            return result;
          }
        });
        String ua = webView.getSettings().getUserAgentString();
        TLog.i(TAG, "ua " + ua);
        if (StringUtil.isNotEmpty(ua)) {
          // Appends the channel tag: a channel name of "abc" turns "Mozilla/5.0 ..." into
          // "Mozilla/5.0 ... HTAO(channel/abc)". An empty agent string gets just the tag.
          ua = ua + String.format(" HTAO(channel/%s)", Environment.getInstance().getChannelName());
        } else {
          ua = String.format("HTAO(channel/%s)", Environment.getInstance().getChannelName());
        }
        webView.getSettings().setUserAgentString(ua);
        webView.getWvUIModel().disableShowLoading();
        Bundle args = getArguments();

        if (args != null) {
          String url = args.getString("url");
          isShowLoading = args.getBoolean("is_sow_loading");
          isUseToolbar = args.getBoolean("is_show_toolbar");
          isBackToHome = args.getBoolean("com.android.htao.action.backhome", false);

          // NOTE disabled jsbridge by default
          final boolean isUseJsBridge = args.getBoolean("is_use_js_bridge");
          // The flag is set on the shared bridge instance, so it applies beyond this fragment; a
          // missing argument reads as false.
          WVJsBridge.getInstance().setEnabled(isUseJsBridge);

          if (StringUtil.isNotEmpty(url)) {
            if (url.startsWith("//")) {
              url = "http:" + url;
            }
            if (url.startsWith("http")) {
              // NOTE add channel id
              final String ttid = Environment.getInstance().getChannelName();
              url = UrlUtils.urlByAppendParamAndValue(url, "ttid=" + ttid);
            }
            webView.loadUrl(url);
          }
        }
      }
      // Runs on every call, not just the first, so toolbar visibility always follows isUseToolbar.
      // The arguments are only read here when that flag is true, which can only happen if
      // arguments were present.
      toolbar = (HtaoToolbar)holder.findViewById(R.id.top_bar);
      if (isUseToolbar) {
        // The cart item stays visible unless the argument is explicitly false.
        boolean isShowCart = getArguments().getBoolean(OPTION_IS_SHOW_CART_ACTION, true);
        if (!isShowCart) {
          toolbar.getMenu().findItem(R.id.action_cart).setVisible(false);
        }
        toolbar.setVisibility(View.VISIBLE);
      } else {
        toolbar.setVisibility(View.GONE);
      }
    }
    return holder;
  }

  @Override
  public boolean onBackPressed() {
    if (webView == null) {
      getTActivity().getTFragmentManager().backward();
    } else {
      // This path runs when the page has not hooked back, or once after the script declined. It
      // fires the back event to the page, then walks web history. With no history left it goes
      // home if isBackToHome is set, else finishes the activity when the order-state flag is set,
      // else pops the fragment.
      if (!isHookNativeBack || isHookNativeBackByJs) {
        isHookNativeBackByJs = false;
        webView.fireEvent("WV.Event.Key.Back", "{}");
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          if (isBackToHome) {
            webView.stopLoading();
            getTActivity().getTFragmentManager().forward("htao://home");
          } else {
            if (EnvConstant.APP_ORDER_STATE) {
              getTActivity().finish();
            } else {
              webView.stopLoading();
              getTActivity().getTFragmentManager().backward();
            }
          }
        }
      } else {
        // The script returns the result of the page's _windvane_backControl() if that function
        // exists, otherwise the string false.
        webView.evaluateJavascript(
            "(function() {" + "if(typeof(_windvane_backControl)!==\'undefined\') " + "return _windvane_backControl(); " + "else " +
                "return \'false\';" + "})()", new ValueCallback<String>() {
                  @Override public void onReceiveValue(String value) {
                    if (webView != null) {
                      boolean result = false;
                      // The value arrives JSON-encoded, so quotes are stripped before comparing.
                      // "\"false\"", "'false'" and an empty value all mean the page declined;
                      // anything else means the page handles back.
                      if (!TextUtils.isEmpty(value) && !"false".equals(value.replace("\"", "").replace("'", ""))) {
                        result = true;
                      }
                      if (result) {
                        webView.fireEvent("wvBackClickEvent", "{}");
                      } else {
                        final Runtime runtime = Runtime.getRuntime();
                        try {
                          // Injects a system back key so the back press arrives again, and the
                          // flag set next sends that repeat down the plain history path. An
                          // IOException is only logged, and the flag is still set.
                          runtime.exec("input keyevent 4");
                        } catch (IOException e) {
                          TLog.e(TAG, "Runtime exec failed", e);
                        }
                        isHookNativeBackByJs = true;
                      }
                    }
                  }
                }
        );
      }
    }
    // The back press is always reported as handled, even when it is deferred to the page script.
    return true;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (webView != null) {
      webView.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    boolean result = true;
    int id = item.getItemId();
    // The overflow menu closes before any action runs; only unknown ids return false.
    toolbar.hideOverflowMenu();
    if (id == android.R.id.home) {
      onBackPressed();
    } else if (id == R.id.action_home) {
      getTActivity().getTFragmentManager().forward("htao://home");
    } else if (id == R.id.action_cart) {
      gotoCart();
    } else if (id == R.id.action_reload) {
      webView.reload();
    } else if (id == R.id.action_close) {
      getTActivity().getTFragmentManager().backward();
    } else if (id == R.id.action_alicare) {
      RouterAdapter.forward("https://h5.m.taobao.com/alicare/index.html?from=global_menu#");
    } else {
      result = false;
    }
    return result;
  }

  protected static final String OPTION_IS_SHOW_CART_ACTION = "is_show_cart_action";

  private void gotoCart() {
    getTActivity().getTFragmentManager().forward("htao://cart");
  }

  @Subscribe(group = "global")
  public void onLoginEvent(LoginEvent event) {
    // Events are ignored unless the fragment is visible and added. Action 0 loads the redirect
    // target found in a login page URL if there is one, otherwise makes the web view visible and
    // reloads it. Action 2 backs out only while the current URL yields such a target.
    if (isVisible() && isAdded()) {
      switch (event.getAction()) {
        case 0: {
          final String url = resolveAlipayHKUrl();
          if (StringUtil.isNotBlank(url)) {
            webView.loadUrl(url);
          } else {
            webView.setVisibility(View.VISIBLE);
            webView.reload();
          }
          break;
        }
        case 2:
          if (StringUtil.isNotBlank(resolveAlipayHKUrl())) {
            onBackPressed();
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Returns the tpl_redirect_url query parameter when the current URL starts with one of the
   * matched login page forms and the parameter starts with "http". Otherwise it returns null,
   * including for an unparsable URI, which is logged.
   */
  private String resolveAlipayHKUrl() {
    if (webView != null) {
      // lookingAt anchors only at the start, so any query string after ".htm" still matches.
      final Pattern p = Pattern.compile("^(https|http)://(login|h5)\\.(m|waptest|wapa)\\.taobao.com/(login|alone/goLogin)\\.htm");
      final Matcher m = p.matcher(webView.getCurrentUrl());
      if (m.lookingAt()) {
        if (webView.getCurrentUrl().contains("")) {
          try {
            final Map<String, String> param =
                URLEncodedUtil.parse(new URI(webView.getCurrentUrl()), StandardCharsets.UTF_8.name());
            if (param != null) {
              final String url = param.get(ALIPAY_REDIRECT_URL);
              if (StringUtil.isNotBlank(url)) {
                if (url.startsWith("http")) {
                  return url;
                } else if (url.startsWith("https")) {
                  return url;
                }
              }
            }
          } catch (URISyntaxException e) {
            TLog.e(TAG, "resolveAlipayHKUrl failed", e);
          }
        }
      }
    }
    return null;
  }

  /**
   * Subclasses may override this; returning true makes the web view client step back and consume
   * the load.
   */
  protected boolean handlePageUrl(WebView view, String url) {
    return getTActivity().getTWebPageManager().filter(url);
  }

  private AutoTracker pageTracker;

  protected boolean handlePageMessage(Message msg) {
    boolean result = true;
    // A fresh tracker is created at every page start (400), or lazily for the first message of any
    // kind, so each load gets its own timings. It takes the name current at that moment, before
    // onPageLoadStart clears it.
    if (msg.what == 400 || pageTracker == null) {
      pageTracker = new AutoTracker(name, 2, new AutoTracker.TrackerListener() {
        // A missing phase counts as 0; the cache time is reported as 0.
        @Override public void onTrackEnd(final String name, Map<String, AutoTracker.TrackItem> tracks) {
          final PageTrackInfo info = new PageTrackInfo();
          info.name = name;
          info.prepare = tracks.get("prepare") != null ? tracks.get("prepare").getCost() : 0;
          info.network = tracks.get("network") != null ? tracks.get("network").getCost() : 0;
          info.render = tracks.get("render") != null ? tracks.get("render").getCost() : 0;
          info.cache = 0;
          MonitorUtil.Page.commit(info);
        }
      });
    }
    AutoTracker tracker = pageTracker;
    // only page start and finish are consumed here; the others are also passed on to the web view
    switch (msg.what) {
      case 400:
        onPageLoadStart(tracker);
        break;
      case 401:
        onPageLoadFinish(tracker);
        break;
      // Messages 1104, 1106 and 1107 update the title, the right item or the back-hook flag, and
      // still return false so the web view handles them too.
      case 1104:
        Bundle data = (Bundle)msg.obj;
        setCustomTitle(data);
        result = false;
        break;
      // Message 1105 stops loading and pops the fragment, and also returns false.
      case 1105:
        if (webView != null) {
          webView.stopLoading();
        }
        getTActivity().getTFragmentManager().backward();
        result = false;
        break;
      case 1106: {
        Bundle bundle = (Bundle)msg.obj;
        setNaviRightItem(bundle);
      }
      result = false;
      break;
      case 1107: {
        isHookNativeBack = true;
      }
      result = false;
      break;
      default:
        result = false;
        break;
    }
    return result;
  }

  private void onPageLoadStart(AutoTracker tracker) {
    if (isShowLoading) {
      showLoadingDialog();
    }
    // The previous page's analytics record is closed here and the name cleared; a new name is only
    // set when the page finishes.
    if (StringUtil.isNotEmpty(name)) {
      TLog.i(TAG, "Page UT NOTIFY_PAGE_START close name " + name);
      MonitorUtil.Page.close(this, name);
      name = null;
    }
    tracker.begin("network");
  }

  private void onPageLoadFinish(AutoTracker tracker) {
    tracker.end("network");
    tracker.begin("render");
    final String url = webView.getUrl();
    String title = webView.getTitle();
    if (StringUtil.isEmpty(title) || title.contains("http://")) {
      title = this.getResources().getString(R.string.global_app_name);
    }
    pageTitle.setText(title);
    if (rules != null) {
      if (StringUtil.isNotEmpty(url)) {
        // The first rule whose value is a prefix of the URL wins. Properties iteration order is
        // not defined, so with overlapping prefixes the chosen name can vary.
        for (Map.Entry<Object, Object> e : rules.entrySet()) {
          if (url.startsWith(e.getValue().toString())) {
            // register ut page name
            name = e.getKey().toString();
            if (name.equals("Page_Goods_Detail")) {
              try {
                // For the goods detail page, the "id" query parameter is attached to the analytics
                // record as itemid. setProperty throws on a null id; that is caught and logged,
                // and the empty properties are still set.
                String itemId = URLEncodedUtil.parse(new URI(url), StandardCharsets.UTF_8.name()).get("id");
                TLog.i(TAG, "TBSEngine:( detail page " + itemId);
                final Properties props = new Properties();
                try {
                  props.setProperty("itemid", itemId);
                } catch (Exception ee) {
                  TLog.e(TAG, "set prop item id error ", ee);
                }
                MonitorUtil.Page.setProperties(this, props);
              } catch (URISyntaxException e1) {
                TLog.e(TAG, "setProperties failed", e1);
              }
            }
            TLog.i(TAG, "Page UT NOTIFY_PAGE_FINISH open name " + name);
            break;
          }
        }
      }
    }

    if (StringUtil.isEmpty(name)) {

    }

    dismissDataLoadingView();
    tracker.end("render");
  }

  private void showLoadingDialog() {
    // The overlay is created once and reused; its reload button reloads the web view.
    if (loadingView == null) {
      loadingView = new CommonLoadingView(getActivity());
      loadingView.setReloadClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          webView.reload();
        }
      });
    }
    loadingView.showInParent(webContainer);
  }

  protected void dismissDataLoadingView() {
    if (loadingView != null) {
      loadingView.dismiss(webContainer);
    }
  }

  private void setCustomTitle(Bundle bundle) {
    // The inherited title field is assigned even when blank, but only a non-blank title reaches
    // the text view.
    title = bundle.getString("title");
    if (StringUtil.isNotBlank(title)) {
      if (pageTitle != null) {
        pageTitle.setText(title);
      }
    }
  }

  private ActionBarMenuItem rightMenuItem;

  /**
   * A null bundle removes the right item. A text title wins over icons. Otherwise the icon string
   * names a resource or an icon-font entry when fromNative is set, or else a bitmap sized to the
   * toolbar height. A failed icon lookup clears the item. Every path invalidates the options menu
   * so onCreateOptionsMenu rebuilds it.
   */
  private void setNaviRightItem(Bundle bundle) {
    boolean result = true;
    if (bundle == null) {
      rightMenuItem = null;
      getActivity().supportInvalidateOptionsMenu();
    } else {
      ActionBarMenuItem item = new ActionBarMenuItem();
      String title = bundle.getString("title");
      if (!StringUtil.isEmpty(title)) {
        item.setTitle(title);
        rightMenuItem = item;
        getActivity().supportInvalidateOptionsMenu();
      } else {
        String icon = bundle.getString("icon");
        boolean fromNative = bundle.getBoolean("fromNative");
        if (fromNative) {
          boolean iconFont = bundle.getBoolean("iconFont");
          if (iconFont) {
            // A negative return from either lookup counts as failure.
            result = item.setIconFontId(icon) >= 0;
          } else {
            result = item.setIconResId(icon) >= 0;
          }
        } else {
          result = item.setIconBitmap(icon, toolbar.getHeight());
        }

        if (result) {
          rightMenuItem = item;
          getActivity().supportInvalidateOptionsMenu();
        } else {
          rightMenuItem = null;
          getActivity().supportInvalidateOptionsMenu();
        }
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, final MenuInflater menuInflater) {
    if (rightMenuItem != null) {
      MenuItem item = menu.add("");
      // The title takes precedence, then the resource id, then the icon-font id, then a
      // non-recycled bitmap; ids are only used when positive.
      if (!StringUtil.isEmpty(rightMenuItem.title)) {
        item.setTitle(rightMenuItem.title);
      } else if (rightMenuItem.iconResId > 0) {
        item.setIcon(rightMenuItem.iconResId);
      } else if (rightMenuItem.iconFontId > 0) {
        Drawable img = getIconFontDrawable(rightMenuItem.iconFontId);
        item.setIcon(img);
      } else if (rightMenuItem.iconBitmap != null && !rightMenuItem.iconBitmap.isRecycled()) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), rightMenuItem.iconBitmap);
        item.setIcon(drawable);
      }
      item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem menuItem) {
          // A click only fires the rightItem event to the page, and the item always consumes it.
          if (webView != null && webView.getWVCallBackContext() != null) {
            webView.getWVCallBackContext().fireEvent("TBNaviBar.rightItem.clicked", "{}");
          }
          return true;
        }
      });
      MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    }
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  /**
   * Renders the glyph into a 24sp fake-bold text view using the iconfont.ttf asset, then snapshots
   * it as a bitmap drawable.
   */
  private BitmapDrawable getIconFontDrawable(int res) {
    TIconFontTextView textView = new TIconFontTextView(getActivity());
    textView.setText(res);
    textView.setTextSize(24);
    textView.getPaint().setFakeBoldText(true);
    textView.setTextColor(getResources().getColor(R.color.uik_title_color));
    Typeface mFontTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
    textView.setTypeface(mFontTypeFace);
    return new BitmapDrawable(getResources(), convertViewToBitmap(textView));
  }
}
