/*
 * Shows one web page in a WebView with back, forward and refresh buttons, taking title, cookie,
 * url and a cashier flag from the launching intent's extras, and closes at once when the extras
 * are missing or the url fails Utils.isVerifyURL. onCreate reads the extras, sets up the layout
 * and calls initUI, which builds the WebView, its settings and its clients before onCreate loads
 * the url. After each page finishes, the page's HTML is sent back through window.prompt, and
 * onJsPrompt scans it for a result marker, stores the code with Result.setH5Result and finishes.
 * Every finish wakes a thread waiting on MiniEventHandleHelper.lock, so a caller blocked there
 * resumes when the page closes.
 */
package com.alipay.android.app.ui.quickpay.window;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.android.app.AbsActivity;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.pay.Result;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.app.util.Utils;

import java.lang.reflect.Method;

public class MiniWebActivity extends AbsActivity {
    public static final String URL = "url";
    /**
     * Marker searched for in the HTML text passed to onJsPrompt; the result code is the trimmed
     * text between it and the next '-->'.
     */
    private static final String PAY_RESULT_TAG = "sdk_result_code:";

    private ImageView mBack;
    private ImageView mForward;
    private ImageView mRefresh;
    private WebView mWebView = null;
    private FrameLayout mFrameWebView = null;

    private String mUrl = "";
    private ProgressBar mProgressbar = null;
    private String mTitle = "";
    private String mCookie;
    private TextView mTitltView = null;

    /**
     * Read from the 'from_mcashier' extra; when true, initUI rewrites the user agent and onDestroy
     * notifies the waiting caller once more.
     */
    private boolean isFromMCashier = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to run before setContentView, which is why it comes ahead of any
        // extras handling.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Bundle bundle = null;

        // A missing extras bundle or any exception while reading it closes the activity before any
        // view is set up.
        try {
            bundle = getIntent().getExtras();
            if (bundle == null) {
                finish();
                return;
            }
            mTitle = bundle.getString("title");
            mCookie = bundle.getString("cookie");
            isFromMCashier = bundle.getBoolean("from_mcashier");
            mUrl = bundle.getString("url");

        } catch (Exception e) {
            finish();
            return;
        }

        // The url is checked before GlobalContext is initialised or any layout is set, so a url
        // that fails the check shows nothing at all.
        if (!Utils.isVerifyURL(mUrl)) {
            finish();
        } else {

            GlobalContext.getInstance().init(getApplicationContext(),
                    MspConfig.create());

            setContentView(ResUtils.getLayoutId("mini_web_view"));
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            layout.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layout.horizontalMargin = 0;
            // initUI returns false only when the WebView constructor throws; loadUrl runs after
            // all clients are attached, so the first page already reports progress and result
            // prompts.
            if (!initUI()) {
                finish();
            } else {
                mWebView.loadUrl(mUrl);
            }
        }
    }

    /**
     * Back always closes the activity instead of stepping through the WebView history; history is
     * reached only through the back and forward buttons.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private boolean initUI() {
        try {

            mWebView = new WebView(this);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        WebSettings webSettings = null;

        // The cookie is set for the exact page url before anything loads; sync is called before
        // and after so the sync manager exists and the cookie is flushed.
        if (!TextUtils.isEmpty(mCookie)) {
            CookieSyncManager.createInstance(this).sync();
            CookieManager.getInstance().setCookie(mUrl, mCookie);
            CookieSyncManager.getInstance().sync();
        }

        mFrameWebView = (FrameLayout) findViewById(ResUtils.getId("mini_webView_frame"));
        mFrameWebView.addView(mWebView);

        mWebView.setId(6666);// 设置id

        mBack = (ImageView) findViewById(ResUtils.getId("mini_webview_back"));
        // The title back area, when the layout has one, closes the activity, while mBack is wired
        // further down to step back in the WebView history.
        View backView = findViewById(ResUtils.getId("title_back_layout"));
        if (backView != null) {
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        mForward = (ImageView) findViewById(ResUtils.getId("mini_webview_forward"));
        mRefresh = (ImageView) findViewById(ResUtils.getId("mini_webview_refresh"));
        mTitltView = (TextView) findViewById(ResUtils.getId("mini_web_title"));

        // An empty or missing title hides the title view instead of showing blank text.
        if (TextUtils.isEmpty(mTitle)) {
            mTitltView.setVisibility(View.GONE);
        } else {
            mTitltView.setVisibility(View.VISIBLE);
            mTitltView.setText(mTitle);
        }

        mProgressbar = (ProgressBar) findViewById(ResUtils.getId("mini_web_ProgressBar_loading"));
        // Progress is drawn on the secondary bar; onProgressChanged fills it and hides the bar at
        // 100.
        mProgressbar.setSecondaryProgress(0);

        // Both arrows start disabled and are re-enabled from onPageFinished according to the
        // WebView history.
        mBack.setEnabled(false);
        mForward.setEnabled(false);
        // 设置是否支持JavaScript
        webSettings = mWebView.getSettings();
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setVerticalScrollbarOverlay(true);
        // Keeps the default agent up to its first '(' and appends the SDK agent; example: for
        // 'X/5.0 (Linux; ...)' the prefix is 'X/5.0 '. An agent with no '(' is left unchanged and
        // render priority is not raised.
        if (isFromMCashier) {
            String ua = webSettings.getUserAgentString();
            if (!TextUtils.isEmpty(ua) && ua.indexOf("(") != -1) {
                String dPre = ua.substring(0, ua.indexOf("("));
                String dSuf = MspConfig.create().getSdkUserAgent(getApplicationContext());
                webSettings.setUserAgentString(dPre + dSuf);
                webSettings
                        .setRenderPriority(WebSettings.RenderPriority.HIGH);
            }
        }

        // setDomStorageEnabled is looked up by reflection from API level 7 on; any failure is only
        // printed and the page loads without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            try {
                Class clazz = mWebView.getSettings().getClass();
                Method method = clazz.getMethod("setDomStorageEnabled",
                        boolean.class);
                if (method != null) {
                    method.invoke(mWebView.getSettings(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                mProgressbar.setSecondaryProgress(progress);

                // The bar is hidden at 100 percent; shouldOverrideUrlLoading makes it visible
                // again for the next http or https navigation.
                if (progress == 100) {
                    mProgressbar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                    String defaultValue, JsPromptResult result) {

                // Only prompts from a verified url whose message starts with '<head>' and holds
                // the marker are read, which matches what onPageFinished sends; example:
                // '<head>..<!--sdk_result_code: 123 -->..</head>' gives the code '123'.
                if (Utils.isVerifyURL(url)
                        && message.startsWith("<head>")
                        && message.contains(PAY_RESULT_TAG)) {
                    int headIndex = message.indexOf(PAY_RESULT_TAG);
                    int index = message.indexOf("-->", headIndex);
                    String resultCode = message.substring(headIndex
                            + PAY_RESULT_TAG.length(), index).trim();
                    Result.setH5Result(resultCode);

                    Runnable task = new Runnable() {
                        public void run() {
                            finish();
                        }
                    };

                    // finish goes through runOnUiThread so it executes on the UI thread whichever
                    // thread delivers the prompt.
                    runOnUiThread(task);
                }
                // Every prompt is cancelled and reported as handled, so no prompt dialog is shown,
                // whether or not it carried a result.
                result.cancel();
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load inside this WebView and show the progress bar again;
                // any other scheme goes to an external activity through a browsable VIEW intent,
                // and if none can take it the error is only logged. Returning true in both cases
                // stops the WebView from loading the url itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    mProgressbar.setVisibility(View.VISIBLE);
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The arrows follow the history after every page load, then the inner HTML of the
                // html element is pushed back through window.prompt for onJsPrompt to scan.
                mBack.setEnabled(view.canGoBack());
                mForward.setEnabled(view.canGoForward());
                view.loadUrl("javascript:window.prompt('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError er) {
                // In debug builds the default WebViewClient handling applies; otherwise the load
                // is cancelled on any SSL error.
                if (GlobalConstant.DEBUG) {
                    super.onReceivedSslError(view, handler, er);
                } else {
                    handler.cancel();
                }
            }
        });
        mBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mWebView.goBack();
            }
        });

        mForward.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mWebView.goForward();
            }
        });

        mRefresh.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mWebView.reload();
            }
        });
        // removeJavascriptInterface is called by reflection so the named bridge is removed where
        // the method exists; where it is missing the exception is logged and setup still returns
        // true.
        try {
            Class clazz = mWebView.getClass();
            String methodName = "removeJavascriptInterface";
            Method method = clazz.getMethod(methodName, String.class);
            if (method != null) {
                method.invoke(mWebView, "searchBoxJavaBridge_");
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        return true;
    }

    /**
     * Detaches the WebView from its frame, then clears its clients, download listener and the
     * button listeners before destroy so none of them keeps referring to this activity.
     */
    protected void onDestroy() {
        if (mFrameWebView != null) {
            mFrameWebView.removeAllViews();
            mFrameWebView = null;
        }

        if (mWebView != null) {
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.setDownloadListener(null);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        if (mBack != null) {
            mBack.setOnClickListener(null);
            mBack = null;
        }

        if (mForward != null) {
            mForward.setOnClickListener(null);
            mForward = null;
        }

        if (mRefresh != null) {
            mRefresh.setOnClickListener(null);
            mRefresh = null;
        }

        // For cashier launches the waiting caller is notified here as well as from finish.
        if (isFromMCashier) {
            notifyCaller();
        }

        super.onDestroy();
    }

    /**
     * Every close path, including back, the title back view and a read result, passes through
     * here, so the thread waiting on the lock is woken before the activity finishes.
     */
    @Override
    public void finish() {
        notifyCaller();
        super.finish();
    }

    /**
     * notify requires holding the lock's monitor, hence the synchronized block; it wakes one
     * thread waiting on that object, and any failure is only logged.
     */
    private void notifyCaller() {
        synchronized (MiniEventHandleHelper.lock) {
            try {
                LogUtils.w(" MiniWebActivity notify caller");
                MiniEventHandleHelper.lock.notify();
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }
}
