/*
 * Shows a web page in a full-screen activity. onCreate works out the target URL from the intent's
 * referer extras, the scheme interceptor and the transform manager, builds the web view, and then
 * loads or posts that URL. Remote config decides whether the toolbar is hidden and which pages
 * leave the activity on back. The web view and toolbar report back through the shared MyHandler,
 * whose message codes drive progress, the error view, titles, menus, result delivery and
 * finishing. The back key may first ask the page's script whether it handles back, then falls back
 * to history or finishing, and onPause schedules a blank-page check that onResume or a new intent
 * cancels.
 */
package com.taobao.htao.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.taobao.util.TaoLog;
import android.taobao.windvane.config.WVCommonConfig;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.util.WVUrlUtil;
import android.taobao.windvane.webview.WVMetaManager;
import android.taobao.windvane.webview.WVSchemeInterceptService;
import android.taobao.windvane.webview.WVSchemeIntercepterInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.taobao.android.nav.Nav;
import com.taobao.browser.commonUrlFilter.LoginBroadcastReceiver;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.handler.WeakReferenceHandler;
import com.taobao.htao.browser.intercepter.UrlInterceptorMgr;
import com.taobao.htao.browser.jsbridge.JsApiManager;
import com.taobao.htao.browser.transform.UrlTransformMgr;
import com.taobao.htao.browser.ui.ToolBar;
import com.taobao.htao.browser.utils.BrowserUtil;
import com.taobao.htao.browser.utils.NavHelper;
import com.taobao.htao.browser.utils.UrlUtil;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.tao.BaseActivity;
import com.taobao.tao.util.UrlFormator;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.component.TBProgressBar;
import com.taobao.windvane.extra.ut.UTCrashCaughtListner;
import com.uc.webview.export.WebSettings;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

import java.io.IOException;

import org.json.JSONArray;

public class BrowserActivity extends BaseActivity implements OnLineMonitor.OnDesignatedActivityName{

    private static final String TAG = "BrowserActivity";

    /**
     * Config key whose value is a JSON array of regular expressions; isHideToolBar hides the
     * toolbar when the whole URL matches any one of them.
     */
    private static final String ORANGE_KEY_HIDE_TOOLBAR = "hide_toolbar";
    
    /**
     * Config key for a URL list; when the current page matches it through UrlUtil.isWhiteUrl, back
     * finishes the activity instead of stepping through web history.
     */
    private static final String ORANGE_KEY_QUIT_WEBVIEW_DIRECTLY_LIST = "quitWebViewDirectlyList";

    private BrowserHybridWebView mBrowserWebView;

    private TBErrorView mErrorView;
    
    /**
     * Handled by MyHandler as finish plus the slide-out animation, the same as the direct finish
     * path of code 88.
     */
    private static final int MSG_FINISH = 900;

    private TBProgressBar progressbar = null;
    private FrameLayout mWebviewLayout;

    /**
     * Created in onCreate before the web view and toolbar need it, and set to null in onDestroy,
     * so delayed tasks and callbacks check it for null first.
     */
    protected Handler mHandle;

    /**
     * Applink 通过onNewIntent重新打开页面时的标识
     */
    private boolean mAppLinkIsNewIntent = false;

    /**
     * Passed to the web view through setSafeFormatData right after the first load or post in
     * onCreate.
     */
    private boolean saveFormatData = true;

    /**
     * 小米机型上只刷新一次options menu
     */
    private boolean invalidateOnce = false;

    /**
     * Set by message 1121 and never cleared here; while true, each back press first asks the page
     * script whether it wants to handle back.
     */
    private boolean isHookNativeBack = false;
    /**
     * True just after the script declined and a synthetic back key was injected, so that the
     * injected key skips the script query; the normal back path clears it again.
     */
    private boolean isHookNativeBackByJs = false;
    /**
     * Script from message 1108, run as a javascript: URL when the custom menu item is tapped;
     * empty means the tap goes to the superclass.
     */
    private String mLinkOnClick = null;
    /**
     * When false, titles from message 1104 are replaced by a single space unless the message's
     * arg1 is 111.
     */
    private boolean readTitle = true;
    /**
     * 记录web页面是否允许返回
     */
    private boolean allowWebViewHistoryBack = true;

    private ToolBar mToolBar = null;

    /**
     * Gates the re-injection of TBBrowserConstants.Injectjs on message 1103.
     */
    private boolean hasCustomButton = false;
    
    /**
     * Cached copy of the quit-directly list; the back key re-reads it from config on each press,
     * and the config listener refreshes it on updates.
     */
    private String quitWebViewDirectlyUrls = "";
    
    /**
     * Reacts only to the "htao_browser" group, matched without regard to case; an empty group name
     * is logged and ignored.
     */
    private OrangeConfigListenerV1 mOrangeConfigListener = new OrangeConfigListenerV1() {
        @Override
        public void onConfigUpdate(String groupName, boolean isFromCache) {
            if (TextUtils.isEmpty(groupName)) {
                Log.e(TAG, "onConfigUpdate: the groupName is empty!");
            } else {
                if (groupName.equalsIgnoreCase("htao_browser")) {
                    updateOrangeConfigs();
                }
            }
        }
    };

    public Handler getHandler() {
        return mHandle;
    }

    /**
     * Holds the activity through WeakReferenceHandler and receives it as parent in each call;
     * every field it touches belongs to that parent, so it runs on the handler's thread alongside
     * the activity's own code.
     */
    private static class MyHandler extends WeakReferenceHandler<BrowserActivity> {

        public MyHandler(BrowserActivity parent) {
            super(parent);
        }

        @Override
        protected void handleMessage(Message msg, BrowserActivity parent) {
            switch (msg.what) {
                // Page start: resets the bar, recomputes toolbar visibility for the new URL from
                // msg.obj, and clears the collected meta data so it does not pile up across pages.
                case 400:
                    if (parent.progressbar != null) {
                        parent.progressbar.resetProgress();
                    }
                    String pageUrl = (String)msg.obj;
                    parent.operateActionBarShowAndHide(pageUrl);
                    //页面跳转的时候，需要清除掉WVMetaManager数据，防止数据堆积
                    WVMetaManager.getInstance().clear();
                    break;
                // Page finished: fills the progress bar to 100.
                case 401:
                    if (parent.progressbar != null) {
                        parent.progressbar.setCurrentProgress(100);
                    }
                    break;
                // Load error: fills the bar, attaches a non-empty failing URL from msg.obj to a
                // blank error, and swaps the web layout for the error view, whose retry button
                // calls reload.
                case 402:
                    if (parent.progressbar != null) {
                        parent.progressbar.setCurrentProgress(100);
                    }

                    if (msg.obj instanceof String) {
                        String url = msg.obj.toString();
                        if (!TextUtils.isEmpty(url)) {

                            com.taobao.uikit.extend.component.error.Error error =
                                    com.taobao.uikit.extend.component.error.Error.Factory.newError("", "");
                            error.url = url;
                            parent.mErrorView.setError(error);
                        }
                    }

                    parent.showErrorView();
                    break;
                // Hands msg.obj back to the caller as the "data" extra with RESULT_OK; the web
                // view first tries back(), and the activity finishes only when there is no web
                // view or back() returns false.
                case 88:
                    String resultData = (String)msg.obj;
                    Intent it = parent.getIntent();
                    it.putExtra("data", resultData);
                    parent.setResult(Activity.RESULT_OK, it);
                    if (null == parent.mBrowserWebView || !parent.mBrowserWebView.back()) {
                        parent.finish();
                        parent.overridePendingTransition(R.anim.activity_push_right_in, R.anim.push_right_out);
                    }
                    break;
                case MSG_FINISH:
                    parent.finish();
                    parent.overridePendingTransition(R.anim.activity_push_right_in, R.anim.push_right_out);
                    break;
                // If the intent carries the "isfrompushMsg" extra, it navigates to a fixed home
                // URL instead of finishing; the animation override runs in both cases.
                case 1102:
                    if (parent.getIntent().hasExtra("isfrompushMsg")) {
                        Nav.from(parent.getApplicationContext()).toUri("http://m.taobao.com/index.htm");
                    } else {
                        parent.finish();
                    }
                    parent.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;

                // Returns msg.obj as "data" in a fresh intent with RESULT_FIRST_USER and finishes
                // at once, without trying web history.
                case 1114:
                    String params = (String)msg.obj;
                    Intent intentback = new Intent();
                    intentback.putExtra("data", params);
                    parent.setResult(Activity.RESULT_FIRST_USER, intentback);
                    parent.finish();
                    break;

                // The string "1" hides the action bar; any other value, including null, shows it.
                case 1120:
                    String isHidden = (String)msg.obj;
                    if ("1".equals(isHidden)) {
                        parent.getSupportActionBar().hide();
                    } else {
                        parent.getSupportActionBar().show();
                    }
                    break;
                // msg.obj is either a Bundle carrying "title" or a plain string. A "customtitle"
                // query parameter on the current web view URL overrides it; for example, a message
                // "Cart" on a URL with customtitle=Deals shows "Deals". The readTitle check runs
                // last.
                case 1104:
                    Bundle bd = null;
                    String title = null;
                    if (msg.obj instanceof Bundle) {
                        bd = (Bundle)msg.obj;
                        title = bd.getString("title");
                    } else {
                        title = (String)msg.obj;
                    }

                    String customTitle = BrowserUtil.getParamFromWebViewUrl(parent.mBrowserWebView, "customtitle");
                    if (!TextUtils.isEmpty(customTitle)) {
                        title = customTitle;
                    }

                    if (!parent.readTitle && msg.arg1 != 111) {
                        title = " ";
                    }

                    // The Bundle, when present, goes along so the toolbar can use its other keys;
                    // invalidating the menu makes onCreateOptionsMenu rebuild it.
                    parent.mToolBar.updateTitle(parent, title, bd);
                    parent.supportInvalidateOptionsMenu();
                    break;
                // Stores the link for the toolbar and keeps the onclick script for
                // onOptionsItemSelected.
                case 1108: {
                    bd = (Bundle)msg.obj;
                    String linkhref = bd.getString("linkhref");
                    parent.mLinkOnClick = bd.getString("linkonclick");
                    parent.mToolBar.setLinkRef(linkhref);
                    break;
                }
                // Toolbar menu changes only appear after the options menu is invalidated and
                // rebuilt through onCreateOptionsMenu.
                case 1111: {
                    bd = (Bundle)msg.obj;
                    parent.mToolBar.updateMenuList(parent, bd);
                    parent.supportInvalidateOptionsMenu();
                    break;
                }
                case 1110: {
                    bd = (Bundle)msg.obj;
                    parent.mToolBar.updateRightMenuItem(parent, bd);
                    parent.supportInvalidateOptionsMenu();
                    break;
                }

                // Turns on the script back hook described at isHookNativeBack.
                case 1121:
                    parent.isHookNativeBack = true;
                    break;
                // Comes from the blank-page check posted in onPause. A reopen through onNewIntent
                // with the app-link flag consumes the flag once and keeps the page; otherwise the
                // activity finishes.
                case 1105:
                    if (parent.mAppLinkIsNewIntent) {
                        parent.mAppLinkIsNewIntent = false;
                    } else {
                        parent.finish();
                        parent.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                    break;
                // The progress value travels in arg1, not obj.
                case 1126: {
                    int progress = msg.arg1;
                    if (parent.progressbar != null) {
                        parent.progressbar.setCurrentProgress(progress);
                    }
                    break;
                }
                case 1127:
                    parent.supportInvalidateOptionsMenu();
                    break;
                // Re-injects the script only when a custom button is in use; cookies are refreshed
                // either way.
                case 1103:
                    if (parent.mBrowserWebView != null && parent.hasCustomButton) {
                        parent.mBrowserWebView.loadUrl(TBBrowserConstants.Injectjs);
                    }
                    BrowserUtil.refreshCookies(parent, parent.mBrowserWebView);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String data = null;

        // The analytics status update is wrapped so that a failure there does not stop the page
        // from opening.
        try {
            UTAnalytics.getInstance().getDefaultTracker()
                .updatePageStatus(this, UTPageStatus.UT_H5_IN_WebView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        data = intent.getDataString();

        /**
         * 动态拦截
         */
        if (UrlInterceptorMgr.getInstance().intercept(data)) {
            // super.onCreate still runs on the intercept path, because an activity must call
            // through to it even when it finishes at once.
            super.onCreate(savedInstanceState);

            finish();
            return;
        }

        // The raw intent data is trimmed before the referer lookup, which falls back to this
        // value.
        data = data.trim();

        super.onCreate(savedInstanceState);

        // The return value is discarded here; the back key reads the list again on each press.
        getQuitWebViewDirectyList();

        // 使用透明背景
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // A non-empty result from the referer lookup replaces the intent data; the scheme
        // interceptor inside it may also rewrite the plain data.
        String referData = getUrlReferer(data, intent);

        if (!TextUtils.isEmpty(referData)) {
            data = referData;
        }

        enableH5Progress();
        {
            setContentView(R.layout.htao_browser_activity_layout);
            // On API 23 and above the immersive status bar is enabled with true; older versions
            // use the no-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getSystemBarDecorator().enableImmersiveStatusBar(true);
            } else {
                getSystemBarDecorator().enableImmersiveStatusBar();
            }
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Paired with the unregister call in onDestroy, so config updates reach this activity only
        // while it exists.
        OrangeConfig.getInstance().registerListener(new String[] {"htao_browser"}, mOrangeConfigListener);

        mWebviewLayout = (FrameLayout)findViewById(R.id.htao_browser_activity_layout);

        mErrorView = (TBErrorView)findViewById(R.id.htao_browser_error_view);
        mErrorView.setTitle(getString(R.string.browser_errorview_title));
        mErrorView.setSubTitle(getString(R.string.browser_errorview_subtitle));
        mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT,
            getString(R.string.browser_error_retry), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reload();
                }
            });

        // Must exist before the web view and toolbar are built, because setOutHandler and the
        // ToolBar constructor both take it.
        mHandle = new MyHandler(this);

        // Any Throwable while building the web view finishes the activity; mBrowserWebView stays
        // null, and onDestroy and the other null checks handle that.
        try {
            mBrowserWebView = createUCWebView(this);
        } catch(Throwable e) {
            TaoLog.Loge(TAG, "Failed to create webview");
            finish();
            return;
        }

        mWebviewLayout.addView(mBrowserWebView, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        // Core type 3 pans the window for the keyboard, while other cores resize it; both start
        // with the keyboard hidden.
        if (BrowserHybridWebView.getCoreType() == 3) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        mBrowserWebView.setOutHandler(mHandle);

        mToolBar = new ToolBar(mHandle);

        // The transformed URL is the one used for toolbar visibility, the dynamic hook, the load
        // and the ActivityName extra.
        String url = UrlTransformMgr.getInstance().transform(data);
        operateActionBarShowAndHide(url);

        // hook的类型
        if (NavHelper.dynamicIntercept(url, this, mBrowserWebView)) {
            // When NavHelper handles the URL itself, this activity closes without loading
            // anything.
            finish();
            return;
        }

        String[] metaKeys = {
            "WV.Meta.Nav.HideMoreItem",
            "WV.Meta.Nav.HideNavBar"
        };

        // Restricts meta collection to these two keys; message 400 clears the collected values on
        // each page start.
        WVMetaManager.getInstance().setMetaKeys(metaKeys);

        String postdata = null;
        boolean isPostUrl = false;
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            isPostUrl = bundle.getBoolean("isPostUrl", false);
            postdata = bundle.getString("postdata");
        }
        // POST happens only when both the isPostUrl flag is true and postdata is present; the body
        // is encoded with the platform default charset by String.getBytes().
        if (isPostUrl && postdata != null) {
            mBrowserWebView.postUrl(url, postdata.getBytes());
        } else {
            mBrowserWebView.loadUrl(url);
        }

        mBrowserWebView.setSafeFormatData(saveFormatData);

        // Cookies are refreshed here, again on every onResume, and on message 1103.
        BrowserUtil.refreshCookies(this, mBrowserWebView);
        LoginBroadcastReceiver.register(this, mBrowserWebView, null, 101);
        // Records "BrowserActivity:" plus the URL without its query parameters; onNewIntent
        // rewrites this for each new page.
        getIntent().putExtra("ActivityName", "BrowserActivity:"
            + WVUrlUtil.removeQueryParam(url));
    }

    /**
     * 创建UC版本内核的webview
     */
    public BrowserHybridWebView createUCWebView(Context context) {
        // The system web view flag from config is set before construction, so the new instance is
        // built with it.
        WVUCWebView.setUseSystemWebView(WVCommonConfig.commonConfig.useSystemWebView);
        BrowserHybridWebView webView = new BrowserHybridWebView(context);
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            webSettings.setSupportZoom(false);
        }

        CommonWebViewClient client = new CommonWebViewClient(context);
        // The cast means the context must be an Activity, or a ClassCastException follows; JS APIs
        // are bound before the client is attached.
        JsApiManager.initJsApi((Activity)context, webView);
        webView.setWebViewClient(client);

        return webView;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the page cancels a pending blank-page finish posted from the onPause check.
        if (mHandle != null && mHandle.hasMessages(1105)) {
            mHandle.removeMessages(1105);
        }
        if (mBrowserWebView != null) {
            mBrowserWebView.resume();
            mBrowserWebView.setVisibility(View.VISIBLE);
        }
        BrowserUtil.refreshCookies(this, mBrowserWebView);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onLowMemory() {
        if (mBrowserWebView != null) {
            mBrowserWebView.onLowMemory();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared static title that getCustomTitle writes, so a later page does not
        // inherit it.
        TBBrowserConstants.tempBrowserTitle = null;
        if (progressbar != null) {
            if (progressbar.getParent() != null && progressbar.getParent() instanceof ViewGroup) {
                ((ViewGroup)progressbar.getParent()).removeView(progressbar);
            }
            progressbar = null;
        }

        if (mHandle != null) {
            // Passing null drops every queued message and the delayed blank-page runnable before
            // the handler reference is cleared.
            mHandle.removeCallbacksAndMessages(null);
            mHandle = null;
        }

        if (mToolBar != null) {
            mToolBar.recycle();
        }

        if (mBrowserWebView != null) {
            // The handler is detached before the core is destroyed, so late web callbacks find no
            // handler to post into.
            mBrowserWebView.setOutHandler(null);
            mBrowserWebView.setVisibility(View.GONE);
            mBrowserWebView.removeAllViews();
            mBrowserWebView.coreDestroy();
            mBrowserWebView = null;
        }
        super.onDestroy();
        try {
            UTCrashCaughtListner.wv_currentStatus = "1";
        } catch (Throwable e) {

        }
        // The listener field is assigned at construction, so this unregisters the group on every
        // destroy.
        if (mOrangeConfigListener != null) {
            OrangeConfig.getInstance().unregisterListener(new String[]{"htao_browser"});
        }
    }

    @Override
    protected void onPause() {
        if (mBrowserWebView != null) {
            mBrowserWebView.pause();
            if (mHandle == null) {
                return;
            }
        }

        // 延迟检测页面是否为空白页
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The script returns whether the body has any markup; it runs three seconds
                    // after pausing, through the handler.
                    String checkEmptyUrl = "(function() { return (!!document.body.innerHTML);})()";
                    if (null == mBrowserWebView) return;
                    mBrowserWebView.evaluateJavascript(checkEmptyUrl, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // Any pending 1105 is removed first, and a "false" result dispatches
                            // 1105 synchronously through dispatchMessage, so the page finishes
                            // unless mAppLinkIsNewIntent absorbs it.
                            if (null != mHandle) {
                                if (mHandle.hasMessages(1105)) {
                                    mHandle.removeMessages(1105);
                                }
                                if ("false".equalsIgnoreCase(value)) {
                                    Message msg = Message.obtain();
                                    msg.what = 1105;
                                    mHandle.dispatchMessage(msg);
                                }
                            }
                        }
                    });
                } catch (Throwable th) {                        
                }
            }
        }, 3000);
        // The same status string "1" is also written in onDestroy.
        UTCrashCaughtListner.wv_currentStatus = "1";
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String originalurl = "";
        if (intent != null) {
            // The flag lets the next message 1105 be absorbed once instead of finishing the page.
            mAppLinkIsNewIntent = BrowserUtil.getBooleanExtraFromIntent(intent,
                    "AppLinkISOnNewIntent", false);
            // The "myBrowserUrl" extra wins over the intent data; when both are missing, nothing
            // loads and only the ActivityName extra is updated.
            originalurl = BrowserUtil.getStringExtraFromIntent(intent,
                    "myBrowserUrl", null);
            if (TextUtils.isEmpty(originalurl)) {
                originalurl = intent.getDataString();
            }
            if(mBrowserWebView != null && originalurl != null) {
                // Toolbar customizations from the previous page are cleared before the new URL
                // loads.
                reSetActionbarDefault();
                mBrowserWebView.loadUrl(UrlFormator.formatUrl(originalurl));
            }
            if (mHandle != null && mHandle.hasMessages(1105)) {
                mHandle.removeMessages(1105);
            }
            // If the activity is already finishing, the URL is reopened through Nav with the
            // hybrid category so the request is not lost.
            if (isFinishing()) {
                Nav.from(this).withCategory("com.taobao.intent.category.HYBRID_UI").toUri(originalurl);
            }
            getIntent().putExtra("ActivityName", "BrowserActivity:"
                    + WVUrlUtil.removeQueryParam(originalurl));
        }

        super.onNewIntent(intent);
    }

    private void reload() {
        // The web layout is shown and the error view hidden again before reloading, which undoes
        // showErrorView.
        mWebviewLayout.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        mBrowserWebView.reload();
    }

    private void showErrorView() {
        mWebviewLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * 根据url判断是否隐藏ToolBar
     *
     * @param url
     */
    private void operateActionBarShowAndHide(String url) {
        // INVISIBLE is passed on the hide path, and setActionBarVisibility hides the bar for any
        // value other than VISIBLE.
        if(isHideToolBar(url)) {
            setActionBarVisibility(View.INVISIBLE);
        } else {
            setActionBarVisibility(View.VISIBLE);
        }
    }

    private void setActionBarVisibility(int visibility) {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            if(visibility == View.VISIBLE) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    /**
     * Priority order: "weex_original_url", then "URL_REFERER_ORIGIN", then the original URL. A
     * non-string extra throws, and the catch falls back to the original, which the scheme
     * interceptor may then rewrite.
     */
    private String getUrlReferer(String originalurl, Intent intent) {

        String data = null;
        try {
            if (intent.getExtras() != null) {
                // 对于weex的跳转，优先取weex的原始url
                if (intent.hasExtra("weex_original_url")) {
                    data = (String)intent.getExtras().get("weex_original_url");
                } else {
                    data = (String)intent.getExtras().get("URL_REFERER_ORIGIN");
                }
            }
            if (data == null) {
                data = originalurl;
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = originalurl;
        }

        WVSchemeIntercepterInterface intercepter = WVSchemeInterceptService.getWVSchemeIntercepter();
        if (null != intercepter) {
            data = intercepter.dealUrlScheme(data);
        }

        return data;
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBrowserWebView != null) {
                // The script's answer arrives asynchronously, so this path always consumes the key
                // at once and acts later in the callback.
                if (isHookNativeBack && !isHookNativeBackByJs) {
                    mBrowserWebView.evaluateJavascript("(function() {"
                            + "if(typeof(_windvane_backControl)!=='undefined') return _windvane_backControl();"
                            + " else return 'false';})()", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                            if (mBrowserWebView == null)
                                return;
                            boolean doCatch = false;
                            // The answer arrives JSON-encoded, so quotes are stripped first:
                            // "\"false\"" becomes false, and any other non-empty value, such as
                            // "\"true\"", means the page handles back.
                            if (TextUtils.isEmpty(value)) {
                                doCatch = false;
                            } else {
                                value = value.replace("\"", "").replace("'", "");
                                if ("false".equals(value)) {
                                    doCatch = false;
                                } else {
                                    doCatch = true;
                                }
                            }

                            if (doCatch) {
                                // The page takes over and receives wvBackClickEvent; the activity
                                // neither navigates nor finishes.
                                mBrowserWebView.getWVCallBackContext().fireEvent("wvBackClickEvent", "{}");
                            } else {
                                Runtime runtime = Runtime.getRuntime();
                                try {
                                    // Injects a real back key through a shell command; the flag
                                    // set next makes that key skip the script and take the normal
                                    // path below.
                                    runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                isHookNativeBackByJs = true;
                            }
                        }

                    });

                    return true;
                }

                // Cleared here so the next genuine back press consults the script again.
                isHookNativeBackByJs = false;

                mBrowserWebView.getWVCallBackContext().fireEvent("WV.Event.Key.Back", "{}");

                /** pref点 */
                if (WVMonitorService.getPerformanceMonitor() != null) {
                    /**
                     * 页面结束的时间戳
                     */
                    WVMonitorService.getPerformanceMonitor().didExitAtTime(mBrowserWebView.getUrl(),
                            System.currentTimeMillis());
                }
                // A visible progress bar is taken as a load still in flight, and it is stopped
                // before going back.
                if (progressbar != null && progressbar.isShown()) {
                    mBrowserWebView.stopLoading();
                }

                String curUrl = mBrowserWebView.getUrl();

                quitWebViewDirectlyUrls = getQuitWebViewDirectyList();

                if (!TextUtils.isEmpty(curUrl)) {
                    try {
                        Uri curUri = Uri.parse(curUrl);
                        if (curUri != null) {
                            // For example, a current URL ending in ?disallowback=true, or one
                            // matching the quit list, makes this press and every later one finish
                            // the activity.
                            String disallowback = curUri.getQueryParameter("disallowback");
                            if ("true".equals(disallowback)) {
                                allowWebViewHistoryBack = false;
                            }
                        }
                        if (!TextUtils.isEmpty(quitWebViewDirectlyUrls) && UrlUtil.isWhiteUrl(quitWebViewDirectlyUrls, curUrl)) {
                            allowWebViewHistoryBack = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!allowWebViewHistoryBack) {
                    finish();
                    return true;
                }

                // Steps back in web history when possible; otherwise false is returned and the key
                // is left unhandled by this method.
                if (mBrowserWebView.canGoBack()) {

                    mBrowserWebView.back();
                    return true;
                }
            }
            return false;
        }
        // Only the back key gets the special handling; other keys go to the superclass.
        return super.onPanelKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mBrowserWebView != null) {
            mBrowserWebView.onActivityResult(requestCode, resultCode, data);
            // Request code 7000 passes the result's "data" extra to the page; any exception while
            // doing so just ends the method.
            if (requestCode == 7000 && data != null) {
                try {
                    String param = data.getStringExtra("data");
                    mBrowserWebView.setDataOnActive(param);
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    public void reSetActionbarDefault() {
        mToolBar.resetToDefault();

        // Invalidation makes onCreateOptionsMenu rebuild the menu from the reset toolbar state.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        if (mBrowserWebView == null) {
            return super.onCreateOptionsMenu(menu);
        } else {
            // Toolbar items are added only when a web view exists, since they need its callback
            // context to fire events into the page.
            mToolBar.createToolBar(this, menu, mBrowserWebView.getWVCallBackContext());
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // The custom item runs the stored onclick script when both it and the web view exist;
        // otherwise the tap falls through to the superclass.
        if (itemId == R.id.browser_menu_custom) {
            if (!TextUtils.isEmpty(mLinkOnClick) && mBrowserWebView != null) {
                mBrowserWebView.loadUrl("javascript:" + mLinkOnClick);
                return true;
            }
            return super.onOptionsItemSelected(item);
        } else if (itemId == R.id.browser_menu_right_item) {
            if (mBrowserWebView == null) {
                return true;
            }
            WVCallBackContext requestContext = mBrowserWebView.getWVCallBackContext();
            if (null == requestContext) {
                return true;
            }
            requestContext.fireEvent("TBNaviBar.rightItem.clicked", "{}");
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // On this one manufacturer's devices the menu is rebuilt on the first focus change only,
        // and invalidateOnce blocks later focus changes from repeating it.
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            if (!invalidateOnce) {
                supportInvalidateOptionsMenu();
                invalidateOnce = true;
            }
        }
    }

    public void enableH5Progress() {
        // An existing bar with this id is reused; otherwise a new one is created, and it is
        // attached only when the container is found.
        progressbar = (TBProgressBar)findViewById(R.id.uik_page_progressbar);
        if(null == progressbar) {
            progressbar = new TBProgressBar(this);
        }

        FrameLayout containerView = (FrameLayout) findViewById(R.id.action_bar_container);
        if (null != containerView) {
            FrameLayout.LayoutParams layoutParas = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            if (dm != null) {
                // The height is one density-independent pixel turned into pixels: a density of 3.0
                // gives a 3 px bar.
                layoutParas.height = (int) (1 * dm.density);
            }
            layoutParas.gravity = Gravity.BOTTOM;

            progressbar.setId(R.id.uik_page_progressbar);
            containerView.addView(progressbar, layoutParas);
            progressbar.setCurrentProgress(0);
        }
    }

    /**
     * The intent title is stored in the shared static field even when empty; the URL's
     * "customtitle" parameter is used only when the extra is empty, and the action bar title
     * changes only for a non-empty result.
     */
    private String getCustomTitle(Intent intent, String finalurl) {
        String myBrowserTitle = BrowserUtil.getStringExtraFromIntent(intent, "myBrowserTitle", null);
        TBBrowserConstants.tempBrowserTitle = myBrowserTitle;
        if (TextUtils.isEmpty(myBrowserTitle) && !TextUtils.isEmpty(finalurl)) {
            myBrowserTitle = BrowserUtil.getParamFromUrl(finalurl, "customtitle");
        }
        if (!TextUtils.isEmpty(myBrowserTitle)) {
            ActionBar ab = getSupportActionBar();
            if(ab != null) {
                ab.setTitle(myBrowserTitle);
            }
        }
        return myBrowserTitle;
    }

    private boolean isHideToolBar(String url) {
        boolean isHide = false;
        // An empty URL never hides the toolbar.
        if (TextUtils.isEmpty(url)) {
            return  isHide;
        }

        // URL包含hideToolBar字段，且该字段值为true时，toolbar隐藏
        String hideToolBar = BrowserUtil.getParamFromUrl(url, "hideToolBar");
        // parseBoolean accepts "true" in any case and treats null or anything else as false; only
        // then are the config patterns checked.
        isHide = Boolean.parseBoolean(hideToolBar);
        if (!isHide) {
            String configStr = OrangeConfig.getInstance().getConfig("htao_browser", ORANGE_KEY_HIDE_TOOLBAR, null);
            if(!TextUtils.isEmpty(configStr)) {
                // 正则中的特殊字符，如?，./等，需要转义
                if (configStr.contains("\\") && !configStr.contains("\\\\\\")) {
                    configStr = configStr.replace("\\", "\\\\\\");
                }
                try {
                    JSONArray jsonArray = new JSONArray(configStr);
                    for (int i = 0, len = jsonArray.length(); i < len; i++) {
                        String filterUrl = jsonArray.getString(i);
                        // String.matches needs the whole URL to match; the first hit stops the
                        // loop, and bad JSON or an invalid regex is caught and leaves the toolbar
                        // shown.
                        isHide = url.matches(filterUrl);
                        if (isHide) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isHide;
    }
    
    public String getQuitWebViewDirectyList() {
        // An empty string is the default, so callers test with isEmpty rather than for null.
        String quitWebViewDirectlyUrlList = OrangeConfig.getInstance().getConfig("htao_browser", 
                ORANGE_KEY_QUIT_WEBVIEW_DIRECTLY_LIST, "");
        return quitWebViewDirectlyUrlList;
    }
    
    private void updateOrangeConfigs() {
        String url = OrangeConfig.getInstance().getConfig("htao_browser", ORANGE_KEY_QUIT_WEBVIEW_DIRECTLY_LIST, "");
        // Keeps the cached list current when the config group changes while the activity is open.
        quitWebViewDirectlyUrls = url;
        Log.e(TAG, "getQuitWebViewDirectyList: " + quitWebViewDirectlyUrls);
    }
}
