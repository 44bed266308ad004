/*
 * Hosts a login-flow web page in an Android WebView and decides where each of its navigations
 * goes. onCreate reads the token, URL and security id from the launching intent and appends a
 * callback parameter to the URL. It then builds the WebView, inflates the layout, and lets init
 * attach and configure the view before loading the URL. Navigations pass through
 * LoginWebViewClient into overrideUrlLoading, which hands SMS links to the system, closes the
 * screen with the query values as its result when the callback bridge address is hit, opens some
 * pages in HtmlActivity or WindVaneWebView, and loads the rest in place. After each page loads,
 * injected script reports a help-page URL through HelperPageHandler, which shows or hides the
 * title bar's right-side control; the clients and the handler reach the activity only through weak
 * references.
 */
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.utils.BundleUtil;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.taobao.statistic.TBS;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Properties;

public class WebViewActivity extends BaseActivity {
	
    /**
     * Appended to the start URL as the callback parameter, and its authority plus path is what
     * WebUrlHelper matches to recognise the bridge.
     */
    protected static final String CALLBACK = "https://www.alipay.com/webviewbridge";

    /**
     * Created in onCreate before the WebView exists, so it is ready before any navigation reaches
     * overrideUrlLoading.
     */
    protected WebUrlHelper urlHelper;

    private String Tag = "login.WebViewActivity";

    /**
     * Request code used when opening WindVaneWebView; onActivityResult switches on the result
     * code, not on this value.
     */
    protected int WindVaneRequest = 0x00;
    /**
     * When false, LoginWebChromeClient ignores page titles entirely.
     */
    public boolean allowReadTitle = true;

    /**
     * Only matters for the TAOBAO app id: false puts page titles on the back button text, true
     * puts them in the title text.
     */
    protected boolean mNick = false;

    /**
     * url中含有该字段时，用windvane页面打开
     */
    protected static final String TOWINDVANE = "aliusersdkwindvane=openwindvane";
    

    protected ProgressBar mProgressBar;
    protected RelativeLayout mAPRelativeLayout;
    protected WebView mWebView;
    protected AUTitleBar mAPTitleBar;

    /**
     * H5页面返回的帮助页URL，点击标题栏右侧按钮时打开
     */
    private String mHelperUrl;

    protected String mUrl;
    protected String mToken;

    protected String mSecurityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mToken = getIntent().getStringExtra("token");

        // The same "UrlKey" extra is what the help button uses when it starts another instance of
        // this activity.
        this.mUrl = getIntent().getStringExtra("UrlKey");
        this.mUrl = addCallBack(this.mUrl);
        this.mSecurityId = getIntent().getStringExtra("securityId");
        this.urlHelper = new WebUrlHelper();
        // Must run before afterSetContentView, because init adds this WebView into the layout
        // container found there.
        createWebView();

        setContentView(R.layout.aliuser_webview);

        afterSetContentView();
    }

    private void afterSetContentView() {
        this.mAPTitleBar = (AUTitleBar) findViewById(R.id.titleBar);
        // Same API threshold at which init registers HelperPageHandler and onPageFinished injects
        // the script, so below it mHelperUrl is never set and the button has no listener.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mAPTitleBar.setRightButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Opens the help URL in a fresh instance of this activity; its onCreate will
                    // append the callback parameter to it as well.
                    Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                    intent.putExtra("UrlKey", mHelperUrl);
                    startActivity(intent);
                }
            });
        }
        this.mAPRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_webview);
        this.mProgressBar = (ProgressBar)findViewById(R.id.web_progress_bar);
        // init uses mAPTitleBar and mAPRelativeLayout, so both lookups above must come first.
        init();
        initBackButton();
    }

    /**
     * 拦截返回键，取消操作并关闭页面
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is always consumed here, so it never walks back through WebView history; it
        // cancels and closes instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancleOperation();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    protected void cancleOperation() {
        // Result code 0 is RESULT_CANCELED.
        setResult(0);
        finish();
    }

    private boolean isProtocalUrl(String url) {
        // Plain prefix match, so the https forms of these addresses are not treated as agreement
        // pages.
        return url.startsWith("http://ab.alipay.com/agreement/contract.htm") || url.startsWith("http://www.taobao.com/go/chn/member/agreement.php");
    }

    /**
     * url拼接callback字段，callback的值为https://www.alipay.com/webviewbridge
     */
    public String addCallBack(String url) {
        // Example: "page" becomes "page?callback=" plus CALLBACK, and "page?x=1" becomes
        // "page?x=1&callback=" plus CALLBACK. A null URL, or one already containing CALLBACK
        // anywhere, is returned unchanged; the value is not URL-encoded.
        if (url != null && url.indexOf(CALLBACK) < 0) {
            if (url.indexOf("?") > -1) {
                url = url + "&callback=" + CALLBACK;
            } else {
                url = url + "?callback=" + CALLBACK;
            }
        }
        return url;
    }

    /**
     * 创建webview
     */
    protected void createWebView() {
        // 按下时触发一次滚动回调
        mWebView = new WebView(this) {
            public boolean onTouchEvent(MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    // Passes the current position as both new and old values, so the scroll
                    // callback fires on touch without any movement; mWebView is this same
                    // instance.
                    onScrollChanged(mWebView.getScrollX(), mWebView.getScrollY(), mWebView.getScrollX(), mWebView.getScrollY());
                }

                return super.onTouchEvent(ev);
            }

        };
        
        RelativeLayout.LayoutParams lpWebView = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        mWebView.setLayoutParams(lpWebView);

    }

    /**
     * 初始化webview设置
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void init() {

        // Requires createWebView and afterSetContentView's lookups to have run; the WebView fills
        // the container through the layout params set in createWebView.
        mAPRelativeLayout.addView(mWebView);

        mWebView.setVerticalScrollbarOverlay(true);

        // initTitleBar does not use its url argument.
        initTitleBar(mUrl);
        WebSettings webSettings = mWebView.getSettings();
        // 不支持多窗口
        webSettings.setSupportMultipleWindows(false);

        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);

        // don't save any passwords
        webSettings.setSavePassword(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        //支持本地存储
        webSettings.setDomStorageEnabled(true);

        //设置Application caches缓存目录
        String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        //开启Application Cache功能
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        // cache
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBuiltInZoomControls(false);

        // 通过反射再次开启本地存储
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            try {
                // Calls the same setter used directly above by reflection; any failure is logged
                // and otherwise ignored.
                Method setDomStorage = mWebView.getSettings().getClass().getMethod("setDomStorageEnabled", Boolean.TYPE);
                if (setDomStorage != null) {
                    setDomStorage.invoke(mWebView.getSettings(), true);
                }
            } catch (Exception E) {
                AliUserLog.e(this.Tag, "2.2 setDomStorageEnabled Failed!", E);
            }
        }

        setWebChromClient();
        setWebViewClient();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(new HelperPageHandler(this), "HelperPageHandler");
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        // The clients are installed before this load so the first page's callbacks reach them; an
        // empty URL loads nothing.
        webViewLoadUrl(this.mUrl);
    }

    protected void initBackButton() {
        this.mAPTitleBar.setBackButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancleOperation();
            }

        });
    }

    private void initTitleBar(String url) {
        // The close button finishes without setResult, unlike cancleOperation. It is hidden for
        // the TAOBAO app id or when the caller passes ShowCloseButton as false, which defaults to
        // true.
        if (!AppIdDef.currentAppId().equals("TAOBAO") && getIntent().getExtras().getBoolean("ShowCloseButton", true)) {
            this.mAPTitleBar.setGenericButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WebViewActivity.this.finish();
                }

            });
        } else {
            this.mAPTitleBar.setGenericButtonVisiable(false);
        }
    }

    /**
     * 加载url
     */
    private void webViewLoadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.mWebView.loadUrl(url);
        }
    }

    private void setWebChromClient() {

        this.mWebView.setWebChromeClient(new LoginWebChromeClient(this));
    }

    private void setWebViewClient() {
        this.mWebView.setWebViewClient(new LoginWebViewClient(this));
    }

    /**
     * 处理重定向
     * 
     * @param view view
     * @param url url
     */
    @SuppressLint("NewApi")
    protected boolean overrideUrlLoading(WebView view, String url) {
        // True tells the WebView not to load the URL itself; the only false path is a bridge URL
        // whose action is neither empty nor "quit".
        boolean isOverride = true;
        // 解析url
        Uri data = Uri.parse(url);
        // A URL without a query yields an empty bundle, so the lookups below return null rather
        // than failing.
        Bundle result = BundleUtil.serialBundle(data.getQuery());
        if (result == null) {
            result = new Bundle();
        }

        String otherWebView = result.getString("havana_mobile_reg_otherWebView");
        // 判断协议
        if (url.startsWith("sms:")) {// 短信协议
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                AliUserLog.e("WebViewActivity", "sms exception" + url);
            }
        } else if (this.urlHelper.checkWebviewBridge(url)) {// 判断如果是callback回调协议
            // Example: a bridge URL with query action=quit&x=1 finishes with result code 258 and
            // the launching intent's extras holding the parsed query values plus securityId when
            // one was supplied.
            if (!TextUtils.isEmpty(this.mSecurityId)) {
                result.putString("securityId", this.mSecurityId);
            }
            String action = result.getString("action");
            if (TextUtils.isEmpty(action) || "quit".equals(action)) {// 不存在action或action为quit
                setResult(258, getIntent().putExtras(result));
                finish();
            } else {
                // Any other action is left for the WebView to load normally.
                isOverride = false;
            }

        } else if (isProtocalUrl(url)) {// 淘宝用户服务协议单独处理
            Intent htmlActivityIntent = new Intent();
            htmlActivityIntent.setClass(this, HtmlActivity.class);
            htmlActivityIntent.putExtra(HtmlActivity.URL, url);
            startActivity(htmlActivityIntent);
        } else if (otherWebView != null && "true".equals(otherWebView)) {// 打开一个新的webview
            Intent htmlActivityIntent = new Intent();
            htmlActivityIntent.setClass(this, HtmlActivity.class);
            htmlActivityIntent.putExtra(HtmlActivity.URL, url);
            startActivity(htmlActivityIntent);
        }
        else if (url.contains(TOWINDVANE)) {// 含有key值用wv加载
            Intent it = new Intent(this, WindVaneWebView.class);
            Bundle linshi = new Bundle();
            linshi.putString(WVWebViewFragment.URL, url);
            linshi.putString("securityId", this.mSecurityId);
            it.putExtras(linshi);
            // The progress bar shown here stays visible until the next onPageFinished hides it.
            startActivityForResult(it, this.WindVaneRequest);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        else {// 默认用当前WebView加载
            // Loaded in place while still returning true, so the WebView does not load it a second
            // time.
            view.loadUrl(url);
        }
        return isOverride;
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Cases follow the result code from the finished child: 720 carries a URL in the
        // "windvane" extra to load here, and 721 closes this screen too.
        switch (result) {
        case RESULT_OK:
            if (Debuggable.isDebug()) {
                AliUserLog.d(this.Tag, "request = " + request + " ; result =" + result);
            }
            break;
        case 720:// windvane页面返回需要加载的url
            String urlLoad = data.getStringExtra("windvane");
            // A null or empty URL is ignored by webViewLoadUrl.
            this.webViewLoadUrl(urlLoad);
            if (Debuggable.isDebug()) {
                AliUserLog.d(this.Tag, "w: url = " + urlLoad + "," + "request = " + request +" ; result =" + result);
            }
            break;
        case 721:
            this.finish();
            if (Debuggable.isDebug()) {
                AliUserLog.d(this.Tag, "all request = " +request +" ; result =" + result);
            }
            break;
        default:
            break;
        }
        if (Debuggable.isDebug()) {
            System.out.println("call onACtivityResult");
        }
        super.onActivityResult(request, result, data);
    }

    private boolean isWebviewAlive = true;

    @Override
    public void onDestroy() {
        // The flag makes teardown run at most once, and the finally block clears it even when
        // destroy throws.
        if (this.isWebviewAlive) {
            try {
            	mWebView.removeAllViews();
            	mWebView.setVisibility(View.GONE);
            	mWebView.destroy();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                this.isWebviewAlive = false;
            }
        }
        super.onDestroy();
    }

    /**
     * Bridge exposed to page script. WebView runs such calls off the main thread, which is why
     * title bar changes are posted through MainThreadExecutor, while mHelperUrl is assigned
     * directly on the calling thread.
     */
    class HelperPageHandler {
        private WeakReference<WebViewActivity> reference;
        public HelperPageHandler(final WebViewActivity activity){
            this.reference = new WeakReference<WebViewActivity>(activity);
        }

        // Js端调用，在Js端写上 window.HelperPageHandler.setUrl(value);
        @JavascriptInterface
        public void setUrl(String url) {
            if (reference != null){
                final WebViewActivity activity = reference.get();
                if(activity!=null){
                    activity.mHelperUrl = url;
                    if (url == null || (!url.startsWith("http://") && !url.startsWith("https://"))){
                        MainThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                activity.mAPTitleBar.setSwitchContainerVisiable(false);
                            }
                        });
                    }
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://")) ) {
                        MainThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                activity.mAPTitleBar.setSwitchContainerVisiable(true);
                            }
                        });
                    }
                }

            }
        }
    }

    public class WebUrlHelper {

        /**
         * Only authority and path are compared, so the bridge host and path match over http or
         * https and with any query, while an extra path segment does not.
         */
        public boolean checkWebviewBridge(String url) {
            Uri uri = Uri.parse(url);
            StringBuilder buffer = new StringBuilder();
            // A null authority or path is appended as the text "null", which cannot equal the
            // callback's authority and path.
            buffer.append(uri.getAuthority());
            buffer.append(uri.getPath());
            Uri callback = Uri.parse(CALLBACK);
            return buffer.toString().equals(callback.getAuthority() + callback.getPath());
        }
    }

    static class LoginWebViewClient extends WebViewClient{

        /**
         * Held weakly so the WebView's client does not keep a finished activity reachable.
         */
        WeakReference<WebViewActivity> reference;

        public LoginWebViewClient(WebViewActivity activity) {
            reference = new WeakReference<WebViewActivity>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The superclass result is discarded; the activity's decision is returned, and false,
            // which lets the WebView load the URL itself, if the activity is gone or
            // overrideUrlLoading throws.
            super.shouldOverrideUrlLoading(view,url);
            WebViewActivity activity;
            boolean override = false;
            if (reference != null) {
                activity = reference.get();
                try{
                    if(activity!=null)
                        override = activity.overrideUrlLoading(view, url);
                } catch (Exception e) {
                    AliUserLog.e("WebViewActivity", "webview内跳转地址有问题" + url, e);
                }
            }
            return override;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            AliUserLog.e("WebViewActivity", "已忽略证书校验的错误！");
            Properties p = new Properties();
            if (view.getUrl() != null) {
                p.setProperty("url", view.getUrl());
            }

            // Records an analytics event carrying the page URL, when known, and the app id.
            p.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
            TBS.Ext.commitEvent("Event_ReceivedSslError", p);

            DataProviderFactory.getDataProvider().getEnvType();

            if (!Debuggable.isDebug()) {
                super.onReceivedSslError(view, handler, error);
            } else {
                handler.proceed();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Runs after every page: it passes the value of the hidden input with id
                // aliusersdkHelperURL to setUrl, or null when the page lacks it, so the help
                // control is hidden on such pages.
                view.loadUrl(
                        "javascript:var hideUrlInput = document.getElementById('aliusersdkHelperURL'); if (hideUrlInput != null) window.HelperPageHandler.setUrl(hideUrlInput.value);else window.HelperPageHandler.setUrl(null);"
                );
            }
            WebViewActivity activity = reference.get();
            // Hides the bar that overrideUrlLoading shows when it opens a WindVane page.
            activity.mProgressBar.setVisibility(View.GONE);
        }
    }

    static class LoginWebChromeClient extends WebChromeClient{

        WeakReference<WebViewActivity> reference;
        public LoginWebChromeClient(final WebViewActivity activity) {
            reference = new WeakReference<WebViewActivity>(activity);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            WebViewActivity activity = reference.get();
            if (activity != null) {
                if (activity.allowReadTitle) {
                    // For the TAOBAO app id with mNick false, the title replaces the back button
                    // text; in every other case it becomes the title text.
                    if (AppIdDef.currentAppId().equals("TAOBAO") && !activity.mNick) {
                        activity.mAPTitleBar.setBackButtonText(title);
                    }
                    else {
                        activity.mAPTitleBar.setTitleText(title);
                    }
                }
            }

            super.onReceivedTitle(view, title);
        }
    }
}
