/*
 * Hosts a product detail page in a UC web view placed inside a pull-to-refresh layout. onCreate
 * takes the intent's data URL, or an original URL passed in extras, runs it through
 * UrlTransformMgr, appends item_id and loads it with reload. HomeWebViewClient rewrites
 * navigations through the same transform and drives the first-load dialog, the refresh spinner,
 * the error view and the toolbar state. onStart and onStop add and remove the scroll listener that
 * allows a pull only at the top of the page. Three seconds after each pause, a script checks
 * whether the page body is empty and finishes the activity if so.
 */
package com.taobao.htao.android.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.taobao.util.TaoLog;
import android.taobao.windvane.config.WVCommonConfig;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.webview.WVSchemeInterceptService;
import android.taobao.windvane.webview.WVSchemeIntercepterInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.handler.WeakReferenceHandler;
import com.taobao.htao.android.detail.transform.UrlTransformMgr;
import com.taobao.htao.android.detail.utils.URLParser;
import com.taobao.htao.browser.BrowserHybridWebView;
import com.taobao.htao.browser.CommonWebViewClient;
import com.taobao.htao.browser.jsbridge.JsApiManager;
import com.taobao.orange.OrangeConfig;
import com.taobao.uikit.extend.component.TBErrorView;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

/**
 * 详情页的打开方式跟普通webview页面还是有区别的。统一在此处理
 */
public class DetailActivity extends CustomBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    // 详情页oragne配置的namespace：htao_detail

    private static final String LOG_TAG = "DetailActivity";
    /**
     * Message code that finishes the activity; only the empty-page check in onPause sends it.
     */
    private static final int MSG_WHAT_SIMPLE_FINISH = 0;
    /**
     * Orange key that, when true, turns every SSL error into the error view.
     */
    private static final String ORANGE_KEY_SSL_INTERCEPT = "ssl_intercept";
    /**
     * Final URL after referer choice, transform and item_id; reload always loads this value.
     */
    private String mUrl;
    private WVUCWebView mWebView;
    /** 父View，监听View滑动事件 */
    private SwipeRefreshLayout mSwipeToRefresher;
    /** 页面错误View */
    private TBErrorView mErrorView;
    /** 第一次进入当前Activity时候显示的加载View */
    private Dialog mDialog;
    /** 监听H5页面的滚动事件,下拉刷新 */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Skipped while a refresh runs. Otherwise pulling is allowed only at scrollY
                    // 0, so a swipe in a scrolled page scrolls the content instead of refreshing.
                    if (!mSwipeToRefresher.isRefreshing()) {
                        mSwipeToRefresher.setEnabled(isWebViewAtTop());
                    }
                }
            };
    /**
     * Handles the finish message; MyHandler gets the activity from its WeakReferenceHandler base
     * as a parameter.
     */
    private Handler mHandler = new MyHandler(this);
    private static class MyHandler extends WeakReferenceHandler<DetailActivity> {
        public MyHandler(DetailActivity target) {
            super(target);
        }
        @Override
        protected void handleMessage(Message msg, DetailActivity activity) {
            switch (msg.what) {
                case MSG_WHAT_SIMPLE_FINISH:
                    // Avoids calling finish a second time if the activity is already closing.
                    if(!activity.isFinishing()) {
                        activity.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** 操作 toolbar帮助类 */
    private ActionbarHelper mActionbarHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置ActionBar隐藏状态,根据Actionbar状态，来处理标题栏的自适应
        mActionbarHelper = new ActionbarHelper(this);

        // Marks this page to UT analytics as H5 content shown in a web view.
        UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(this, UTPageStatus.UT_H5_IN_WebView);
        Intent intent = getIntent();
        String originalUrl = intent.getDataString();
        // Without a data URL nothing is built; layout and web view setup are skipped.
        if (TextUtils.isEmpty(originalUrl)) {
            finish();
        } else {
            originalUrl = originalUrl.trim();
            // 获取original来源,可能是scheme打开的,也可能是weex打开的
            String urlReferrer = getUrlReferer(originalUrl,intent);
            // getUrlReferer falls back to originalUrl, so this normally swaps in the extra's URL
            // or the scheme-processed original.
            if (!TextUtils.isEmpty(urlReferrer)) {
                originalUrl = urlReferrer;
            }
            // 转换为实际加载的URL
            mUrl = UrlTransformMgr.getInstance().transform(originalUrl);
            // 在URL中添加item_id
            mUrl = addItemId(mUrl);

            // The toolbar decision is made on the final URL, not on the URL the intent carried.
            mActionbarHelper.operateActionBarVisibility(mUrl);

            // 设置布局文件
            setContentView(R.layout.detail_activity_main);
            // From Android M upward the immersive status bar is enabled with an explicit true;
            // older versions use the no-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getSystemBarDecorator().enableImmersiveStatusBar(true);
            } else {
                getSystemBarDecorator().enableImmersiveStatusBar();
            }

            Toolbar toolbar =  (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // webview
            initView();
            // Must follow initView, since reload does nothing until mWebView exists.
            reload();
        }
    }

    /** URL中带有id参数时，追加同值的item_id参数 */
    private String addItemId(String url){
        // Appends "&" whatever the URL looks like; for example ".../item.htm?id=123" becomes
        // ".../item.htm?id=123&item_id=123". Without an id parameter the URL is returned
        // unchanged.
        String item_id = URLParser.getParameterFromUrl(url,"id");
        if(item_id != null){
            url = url + "&item_id=" + item_id;
        }
        return url;
    }

    /**
     * 创建Webview
     * @param context  : act.this
     * @param outerWebViewClient
     * @param ignoreOverloadingRedirectUrl
     * @return WVUCWebView
     */
    public WVUCWebView createUCWebView(Context context, WebViewClient outerWebViewClient,
                                       boolean ignoreOverloadingRedirectUrl ) {
        // The global choice between system and UC web view is applied before the instance is
        // built.
        WVUCWebView.setUseSystemWebView(WVCommonConfig.commonConfig.useSystemWebView);

        WVUCWebView instantiate = new BrowserHybridWebView(context);
        WebSettings webSettings = instantiate.getSettings();

        if (webSettings != null) {
            webSettings.setSupportZoom(false);
        }
        CommonWebViewClient client = new CommonWebViewClient(context);

        // Registers JS bridge APIs on the new view; context must be an Activity or the cast fails.
        JsApiManager.initJsApi((Activity) context,instantiate);

        // CommonWebViewClient is the client set on the view and holds the caller's client as its
        // external client.
        client.setExternalClient(outerWebViewClient);
        client.setIgnoreOverloadingRedirectUrl(ignoreOverloadingRedirectUrl);
        instantiate.setWebViewClient(client);

        return instantiate;
    }

    /** 初始化View */
    private void initView() {
        // HomeWebViewClient goes in as the outer client, with redirect-override ignoring switched
        // on.
        mWebView = createUCWebView(this,new HomeWebViewClient(this),true );
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.getSettings().setSupportZoom(false);
        // 父容器
        mSwipeToRefresher = (SwipeRefreshLayout)findViewById(R.id.detail_swipe_to_refresher);
        mSwipeToRefresher.setEnabled(true);
        mSwipeToRefresher.setColorSchemeResources(R.color.detail_taobao_orange);
        mSwipeToRefresher.setOnRefreshListener(this);

        // 挂载WebView
        mSwipeToRefresher.addView(mWebView);

        // 出错提示框
        mErrorView = (TBErrorView) findViewById(R.id.detail_error);
        mErrorView.setTitle(getString(R.string.detail_errorview_title));
        mErrorView.setSubTitle(getString(R.string.detail_errorview_subtitle));
        // The retry button runs the same reload as a pull, which also hides the error view again.
        mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, getString(R.string.detail_try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        // 加载View
        mDialog = new TimerDialog(this, R.style.detail_loading_dialog);
        mDialog.setContentView(LayoutInflater.from(this).inflate(R.layout.detail_view_loading, null));
        mDialog.setCanceledOnTouchOutside(false);
    }

    private String getUrlReferer(String originalUrl, Intent intent) {
        // 获取原始url字符串
        String urlReferer = null;
        try {
            // A weex origin URL takes priority over URL_REFERER_ORIGIN. A non-String extra throws
            // in the cast, is logged, and leaves urlReferer null.
            if (intent.getExtras() != null) {
                if (intent.hasExtra(DetailConstants.WEEX_REFERER_ORIGIN)) {
                    urlReferer = (String) intent.getExtras().get(DetailConstants.WEEX_REFERER_ORIGIN);
                } else {
                    // get urlReferer
                    urlReferer = (String) intent.getExtras().get(DetailConstants.URL_REFERER_ORIGIN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (urlReferer == null) {
            urlReferer = originalUrl; //当url不存在，取原始数据
        }

        //对url原始数据进行处理
        WVSchemeIntercepterInterface schemeInterceptor = WVSchemeInterceptService.getWVSchemeIntercepter();
        if (schemeInterceptor != null) {
            urlReferer = schemeInterceptor.dealUrlScheme(urlReferer);
        }
        return urlReferer;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 监听滑动
        mSwipeToRefresher.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }

        // 延时检查页面是否为空，为空则关闭当前页面
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String checkEmptyUrl = "(function() { return (!!document.body.innerHTML && (document.body.getElementsByTagName('script').length != document.body.childElementCount));})()";
                    mWebView.evaluateJavascript(checkEmptyUrl, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            if (mHandler != null) {
                                if (mHandler.hasMessages(MSG_WHAT_SIMPLE_FINISH)) {
                                    mHandler.removeMessages(MSG_WHAT_SIMPLE_FINISH);
                                }
                                if ("false".equalsIgnoreCase(s)) {
                                    Message msg = Message.obtain();
                                    msg.what = MSG_WHAT_SIMPLE_FINISH;
                                    mHandler.dispatchMessage(msg);
                                }
                            }
                        }
                    });
                } catch (Throwable e) {
                }
            }
        }, 3000);

    }

    @Override
    protected void onStop() {
        super.onStop();

        // 移除滑动监听
        mSwipeToRefresher.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        // 退出后关闭dialog
        dismissDialog();
    }

    private void dismissDialog(){
        try {
            // Exceptions from dismiss are ignored.
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (mWebView != null) {
            // Forwards activity results to the web view so its pages receive them.
            mWebView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onDestroy() {

        // The web view is hidden, emptied and destroyed before super.onDestroy. Nulling it makes
        // the later null checks in lifecycle and reload skip it.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.coreDestroy();
            mWebView = null;
        }

        // Drops the delayed empty-page check and any pending finish message, so neither runs after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /** 重新加载数据 */
    private void reload() {
        if (mWebView != null) {
            // Undoes showError: the refresher becomes visible again and the error view is hidden.
            mSwipeToRefresher.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);

            // A reload always starts from the top of the page.
            if (!isWebViewAtTop()) {
                scrollToTop();
            }
            mWebView.loadUrl(mUrl);
        }
    }

    /** 下拉刷新后的事件监听,规格统一 */
    @Override
    public void onRefresh() {
        reload();
    }

    /** 滑到顶部 */
    public void scrollToTop() {
        // Assumes mWebView is set; its only caller, reload, checks this first.
        mWebView.getView().scrollTo(0, 0);
    }

    /** WebView内容是否滑动到顶部 */
    private boolean isWebViewAtTop() {
        // Returns false with no web view, which also keeps pull-to-refresh disabled in that case.
        return mWebView == null ? false : mWebView.getView().getScrollY() == 0;
    }

    /** WebViewClient */
    private final class HomeWebViewClient extends WVUCWebViewClient {
        /**
         * True until the first onPageStarted; it decides between the dialog and the spinner.
         */
        private boolean firstLoaded = true;
        public HomeWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When the transform changes the URL, the new URL is loaded and the original
            // navigation is consumed. Unchanged URLs go to the default handling.
            String vaildUrl = UrlTransformMgr.getInstance().transform(url);
            if (!TextUtils.equals(vaildUrl, url)) {
                view.loadUrl(vaildUrl);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            /** 只有第一次进入WebView的时候,才显示加载View，其它时候用SwipeRefresh */
            if (firstLoaded) {
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            } else {
                if ((mSwipeToRefresher != null) && (!mSwipeToRefresher.isRefreshing())) {
                    mSwipeToRefresher.setRefreshing(true);
                }
                dismissDialog();
            }
            firstLoaded = false;
            // 页面开始加载时根据url更新toolbar显示状态
            mActionbarHelper.operateActionBarVisibility(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // After a refresh ends, pulling is re-enabled only if the page is at the top, since no
            // scroll event may fire to update it.
            if (mSwipeToRefresher != null && mSwipeToRefresher.isRefreshing()) {
                mSwipeToRefresher.setRefreshing(false);
                // 防止SwipeRefresh 滑动事件由于滑动到顶部的时候，不监听的问题
                mSwipeToRefresher.setEnabled(isWebViewAtTop());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error title is the description followed by the code in brackets, such as "net
            // error [-2]".
            com.taobao.uikit.extend.component.error.Error error = com.taobao.uikit.extend.component.error.Error.Factory.newError(
                    description + " [" + errorCode + "]", "");
            error.url = failingUrl;
            mErrorView.setError(error);
            showError();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // The default "false" means only an SSL error on the main page URL shows the error
            // view.
            String isSslIntercept = OrangeConfig.getInstance().getConfig(DetailConstants.ORANGE_NAMESPACE, ORANGE_KEY_SSL_INTERCEPT , "false");
            // orange开启拦截或当前页面本身的SSL错误时显示错误页，其它资源的SSL错误记录日志后取消该资源的加载
            if(Boolean.parseBoolean(isSslIntercept) || TextUtils.equals(error.getUrl(), webView.getUrl())) {
                super.onReceivedSslError(webView, handler, error);
                com.taobao.uikit.extend.component.error.Error err = com.taobao.uikit.extend.component.error.Error.Factory.newError("SSL_ERROR", "");
                err.url = webView.getUrl();
                mErrorView.setError(err);
                showError();
            } else {// 非当前页面资源的SSL错误取消该资源，页面继续展示
                String errorInfo = error.toString();
                TaoLog.Loge(LOG_TAG, "onReceivedSslError url: " + error.getUrl() + "errorMsg:" + errorInfo + ",canceled");
                // Only the failing resource is cancelled; the page stays on screen.
                handler.cancel();
            }
        }

        /**
         * Loads about:blank so the failed content is cleared, then swaps the refresher for the
         * error view.
         */
        private void showError() {
            // 加载空白页面
            if (mWebView != null) {
                mWebView.loadUrl("about:blank");
                mSwipeToRefresher.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 定时关闭加载页面 */
    private static final class TimerDialog extends Dialog implements Handler.Callback {
        /**
         * Auto-dismiss delay in milliseconds.
         */
        private static final long TIME_TO_DISMISS = 1000;
        private static final int MSG_WHAT_DISMISS = 0;
        /**
         * A Handler built with this callback and no looper posts to the looper of the thread that
         * creates the dialog.
         */
        private Handler mHandler = new Handler(this);

        public TimerDialog(@NonNull Context context, @StyleRes int themeResId) {
            super(context, themeResId);
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling clears the pending auto-dismiss.
                    mHandler.removeMessages(MSG_WHAT_DISMISS);
                }
            });
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Returns true only for the dismiss message, so other messages are left unhandled.
            boolean ret = false;
            // 关闭Dialog
            if (msg.what == MSG_WHAT_DISMISS) {
                try{
                    if (isShowing()) {
                        dismiss();
                    }
                }catch(Exception e){}

                ret = true;
            }
            return ret;
        }

        @Override
        public void show() {
            super.show();
            // Each show restarts the one-second timer instead of stacking messages.
            mHandler.removeMessages(MSG_WHAT_DISMISS);
            // 开始计时
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS, TIME_TO_DISMISS);
        }

        @Override
        public void dismiss() {
            // Manual dismissal cancels the pending timer.
            super.dismiss();
            // 关闭Dialog时候移除消息
            mHandler.removeMessages(MSG_WHAT_DISMISS);
        }
    }
}
