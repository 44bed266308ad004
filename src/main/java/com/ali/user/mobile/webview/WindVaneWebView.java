/*
 * Hosts an H5 page in a WindVane WVWebView inside an activity and turns certain navigations into
 * activity results. onCreate reads the start URL and security ID from the launching intent, builds
 * the WebView and inflates the layout. init then adds the WebView to the layout container, applies
 * settings, installs the chrome and view clients and loads the URL. The view client offers each
 * navigation first to WindVane, then to overrideUrlLoading, which may finish the activity with a
 * result code, open another activity, or load the URL in place. Both clients hold the activity
 * weakly, and onDestroy tears the WebView down once.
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
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.utils.BundleUtil;
import com.taobao.statistic.TBS;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * web浏览器页（H5页面容器，内嵌WindVane容器）
 */
public class WindVaneWebView extends BaseActivity {

    /**
     * Log tag, used only for the DOM storage reflection failure message.
     */
    private String Tag = "WindVaneWebViewActivity";

    /**
     * Bridge address: WebUrlHelper compares the scheme (ignoring case) and the authority plus path
     * against it and ignores the query, so any query string rides along as result data.
     */
    protected static final String CALLBACK = "https://www.alipay.com/webviewbridge";
    protected AUTitleBar mAPTitleBar;
    protected RelativeLayout mAPRelativeLayout;
    protected WVWebView webview;
    protected WebUrlHelper urlHelper; //url匹配工具类
    protected String mUrl;
    /**
     * Added to the bundle returned on a bridge navigation, but only when non-empty.
     */
    protected String mSecurityId;//安全ID
    /**
     * Cleared in onDestroy so the WebView is torn down at most once.
     */
    private boolean isWebviewAlive = true;

    /**
     * Matched with contains anywhere in a navigated URL, so it can sit in the query or the path;
     * finishes with result 720.
     */
    protected static final String WINDVANECLOSEW = "aliusersdkwindvane=closeW";

    /**
     * Matched the same way as WINDVANECLOSEW and finishes with result 721.
     */
    protected static final String WINDVANECLOSEALL = "aliusersdkwindvane=closeAll";

    /**
     * Gates whether page titles are written to the title bar at all.
     */
    public boolean allowReadTitle = true;
    /**
     * Read only for the TAOBAO app id: false puts the page title on the back button, true puts it
     * in the title text.
     */
    protected boolean mNick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra(WVWebViewFragment.URL);
        mSecurityId = getIntent().getStringExtra("securityId");
        urlHelper = new WebUrlHelper();
        // Created before setContentView but attached only in init, once the layout's container has
        // been looked up.
        webview = new WVWebView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        webview.setLayoutParams(layoutParams);
        setContentView(R.layout.aliuser_windvane);
        afterSetContentView();
    }

    private void afterSetContentView() {
        mAPTitleBar = (AUTitleBar) findViewById(R.id.titleBar_windvane);
        mAPRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_windvane);
        // init must follow the findViewById calls, since it adds the WebView to mAPRelativeLayout
        // and initBackButton then uses mAPTitleBar.
        init();
        initBackButton();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void init() {
        mAPRelativeLayout.addView(webview);
        webview.setVerticalScrollbarOverlay(true);
        WebSettings settings = webview.getSettings();
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptEnabled(true);// 应用可以运行Javascript脚本
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setDomStorageEnabled(true);

        String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            try {
                Method db = webview.getSettings().getClass()
                        .getMethod("setDomStorageEnabled", new Class[] { Boolean.TYPE });
                if (db != null) {
                    db.invoke(webview.getSettings(), new Object[] { true });
                }
            } catch (Exception e) {
                AliUserLog.e(Tag, "2.2 setDomStorageEnabled Failed!");
            }

        }
        // Clients are installed before the first load so the initial page already passes through
        // URL routing and title handling.
        setWebChromClient();
        setWebViewClient();
        webViewLoadUrl(mUrl);
    }

    // 加载url
    private void webViewLoadUrl(String url) {
        // A missing or empty URL from the intent leaves the WebView blank.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webview.loadUrl(url);
    }

    private void setWebChromClient() {
        webview.setWebChromeClient(new LoginWebChromeClient(this));
    }

    private void setWebViewClient() {
        webview.setWebViewClient(new LoginWebViewClient(this));
    }

    static class LoginWebViewClient extends WVWebViewClient {

        /**
         * Held weakly so the client does not keep a finished activity reachable; once it is
         * collected, navigations are left to the WebView.
         */
        WeakReference<WindVaneWebView> reference;

        public LoginWebViewClient(WindVaneWebView activity) {
            super(activity);
            reference = new WeakReference<WindVaneWebView>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // WindVane gets the first chance to consume the URL; only URLs it declines reach the
            // activity's routing.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            boolean overrideResult = false;

            WindVaneWebView activity = reference.get();
            if (activity != null) {
                try {
                    overrideResult = activity.overrideUrlLoading(view, url);
                } catch (Exception e) {
                    AliUserLog.e("WebViewActivity", "webview内跳转地址有问题" + url);
                }
            }
            return overrideResult;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            AliUserLog.e("WebViewActivity", "已忽略证书校验的错误！");
            Properties props = new Properties();
            // Properties rejects null values, so the page URL is recorded only when the view has
            // one.
            if (view.getUrl() != null) {
                props.setProperty("url", view.getUrl());
            }
            props.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
            TBS.Ext.commitEvent("Event_ReceivedSslError", props);
            if (DataProviderFactory.getDataProvider().getEnvType() == 1) {
                handler.proceed(); // WebView接受所有网站的证书，忽略SSL错误
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    /**
     * 处理页面内的跳转地址，返回true表示已处理。
     * 
     * @param view
     * @param url
     * @return
     */
    @SuppressLint("NewApi")
    protected boolean overrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // The query string is parsed into a bundle; a null result becomes an empty bundle so later
        // lookups and the result intent still work.
        Bundle bundle = BundleUtil.serialBundle(uri.getQuery());
        if (bundle == null) {
            bundle = new Bundle();
        }
        String havana_otherWebView = bundle.getString("havana_mobile_reg_otherWebView");
        // Branches are tested in order, so an sms: link always goes to the system first, even if
        // it also carries a close marker.
        if (url.startsWith("sms:")) {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(sendIntent);
            } catch (Exception e) {
                AliUserLog.e("WebViewActivity", "sms exception" + url);
            }
            // Reports the URL as handled even when no app took the intent; the exception is only
            // logged.
            return true;
        }
        else if (urlHelper.checkWebviewBridge(url)) {
            if (!TextUtils.isEmpty(mSecurityId)) {
                bundle.putString("securityId", mSecurityId);
            }
            String action = bundle.getString("action");
            // A bridge URL with any other action skips the later branches and reaches return
            // false, so the WebView loads it normally.
            if (TextUtils.isEmpty(action) || "quit".equals(action)) {
                // putExtras adds to the activity's own launch intent, so its original extras, such
                // as the start URL, are returned too.
                setResult(258, this.getIntent().putExtras(bundle)); // 跳转过程可通过intent传递信息
                WindVaneWebView.this.finish();
                return true;
            }
        } else if (url.contains(WINDVANECLOSEW)) { // 关闭当前页面
            Intent intent = new Intent();
            // The full URL is returned so the caller can read its parameters.
            intent.putExtra("windvane", url);
            this.setResult(720, intent);
            this.finish();
            return true;
        } else if (url.contains(WINDVANECLOSEALL)) {

            Intent intent = new Intent();
            intent.putExtra("result", "My name is windvanecloseall");
            this.setResult(721, intent);
            this.finish();
            return true;
        } else if (havana_otherWebView != null && "true".equals(havana_otherWebView)) {
            Intent intent = new Intent();
            intent.setClass(this, HtmlActivity.class);
            intent.putExtra(HtmlActivity.URL, url);
            startActivity(intent);
            return true;
        } else {
            // Every other URL is loaded into the same view explicitly and reported as handled.
            view.loadUrl(url);
            return true;
        }
        return false;

    }

    static class LoginWebChromeClient extends WVWebChromeClient {

        WeakReference<WindVaneWebView> reference;

        public LoginWebChromeClient(WindVaneWebView windVaneWebView) {
            super(windVaneWebView);
            reference = new WeakReference<WindVaneWebView>(windVaneWebView);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            WindVaneWebView windVaneWebView = reference.get();
            if (null != windVaneWebView && windVaneWebView.allowReadTitle) {
                // For the TAOBAO app id the title goes to the back button text unless mNick is
                // set; other apps always show it as title text.
                if (AppIdDef.currentAppId().equals("TAOBAO")) {
                    if (!windVaneWebView.mNick) {
                        windVaneWebView.mAPTitleBar.setBackButtonText(title);
                    } else {
                        windVaneWebView.mAPTitleBar.setTitleText(title);
                    }
                } else {
                    windVaneWebView.mAPTitleBar.setTitleText(title);
                }
            }
            // The superclass still receives the title, even when reading is disabled or the
            // activity has been collected.
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always cancels and closes the page; the WebView's own history is not walked back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键退出
            cancleOperation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void initBackButton() {
        mAPTitleBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WindVaneWebView.this.cancleOperation();
            }
        });
    }

    /**
     * Shared by the hardware back key and the title bar back button; result 0 equals
     * Activity.RESULT_CANCELED.
     */
    protected void cancleOperation() {
        setResult(0);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webview != null) {
            // The WindVane view sees the result before the activity's own handling.
            webview.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class WebUrlHelper {
        public boolean checkWebviewBridge(String url) {
            Uri uri = Uri.parse(url);
            String path = uri.getAuthority() + uri.getPath();
            Uri callback = Uri.parse(CALLBACK);
            // Calling equalsIgnoreCase on the constant's scheme lets a URL with no scheme simply
            // fail the test.
            if (callback.getScheme().equalsIgnoreCase(uri.getScheme())
                    && (callback.getAuthority() + callback.getPath()).equals(path)) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void onDestroy() {
        if (isWebviewAlive) {
            try {
                // Children are removed and the view hidden before destroy; any Throwable is
                // swallowed so super.onDestroy still runs, and finally clears the flag even if
                // teardown fails.
                webview.removeAllViews();
                webview.setVisibility(View.GONE);
                webview.destroy();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                isWebviewAlive = false;
            }
        }
        super.onDestroy();
    }

}
