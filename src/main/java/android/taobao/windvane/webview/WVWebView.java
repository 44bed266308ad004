/*
 * Sets up a WebView with JavaScript, DOM storage and the WindVane clients, tracks the current url,
 * and passes page start and finish notices to handleMessage for subclasses to act on. fireEvent
 * runs script in the page, and addJsObject keeps JS objects for this view by name.
 */
package android.taobao.windvane.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * WindVane 容器 WebView：页面事件以 Message 发给 handleMessage（400 开始加载，401 加载完成），
 * 并通过 WVJsBridge 处理页面的 hybrid:// 调用
 */
public class WVWebView extends WebView implements IWVWebView, Handler.Callback {
    public static final int NOTIFY_PAGE_START = 400;
    public static final int NOTIFY_PAGE_FINISH = 401;

    protected final Context context;
    protected final Handler mHandler;
    private final WVUIModel wvUIModel = new WVUIModel();
    private final WVCallBackContext callBackContext;
    private String currentUrl;
    private final java.util.Map<String, Object> jsObjects = new java.util.concurrent.ConcurrentHashMap<String, Object>();

    @SuppressLint("SetJavaScriptEnabled")
    public WVWebView(Context context) {
        super(context);
        this.context = context;
        // The handler is bound to the main looper with this view as its callback, so messages sent
        // through it arrive in handleMessage on the UI thread.
        this.mHandler = new Handler(Looper.getMainLooper(), this);
        this.callBackContext = new WVCallBackContext(this);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WVWebViewClient(context));
        setWebChromeClient(new WVWebChromeClient(context));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so by default no message counts as handled; subclasses override this to
        // act on 400 and 401.
        return false;
    }

    public Handler getWVHandler() {
        return mHandler;
    }

    void notifyPage(int what, String url) {
        if (what == NOTIFY_PAGE_START) {
            currentUrl = url;
        }
        Message msg = mHandler.obtainMessage(what, url);
        // handleMessage is called directly rather than through sendMessage, so it runs at once on
        // the thread of the page callback, with msg.obj holding the url.
        handleMessage(msg);
    }

    public WVUIModel getWvUIModel() {
        return wvUIModel;
    }

    public WVCallBackContext getWVCallBackContext() {
        return callBackContext;
    }

    @Override
    public void loadUrl(String url) {
        currentUrl = url;
        super.loadUrl(url);
    }

    public String getCurrentUrl() {
        // Falls back to the WebView's own url until loadUrl or a page start has set one.
        return currentUrl != null ? currentUrl : getUrl();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public void fireEvent(String event, String data) {
        // JSONObject.quote escapes the event name into a JS string literal; data goes in raw, so
        // it must already be valid JS, such as a JSON object.
        evaluateJavascript(String.format("window.WindVane && window.WindVane.fireEvent(%s, %s);",
                JSONObject.quote(event), data == null ? "{}" : data));
    }

    @Override
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** 只对本 WebView 有效的 JS 对象（插件），页面按名字调用 */
    public void addJsObject(String name, Object object) {
        if (name != null && object != null) {
            jsObjects.put(name, object);
        }
    }

    public Object getJsObject(String name) {
        return name == null ? null : jsObjects.get(name);
    }
}
