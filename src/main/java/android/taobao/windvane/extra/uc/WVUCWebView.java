/*
 * WebView with WindVane hooks. The constructors enable JavaScript and DOM storage and install a
 * WVUCWebViewClient. fireEvent pushes events into the page's WindVane object, a per-view map holds
 * named JS objects, and resume fires the app-active event once with any data set by
 * setDataOnActive. Core support comes from two static flags shared by all instances.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.WebView;

import org.json.JSONObject;

/**
 * UC 内核的 WindVane WebView。UC 内核未加载时（getUCSDKSupport 为 false）按系统 WebView 工作，
 * getUCExtension 为空；页面的 hybrid:// 调用由 WVUCWebViewClient 交给 WVJsBridge
 */
public class WVUCWebView extends WebView implements IWVWebView {
    /**
     * getUCSDKSupport needs this true and useSystemWebView false. Here it starts false and
     * initUCLIb sets it false again, so getCoreType returns 2.
     */
    private static boolean ucSDKSupport = false;
    private static boolean useSystemWebView = true;
    private Handler mOutHandler;
    private String mDataOnActive;
    /** the business that shows this web view (such as "shop") */
    public String bizCode;
    /**
     * ConcurrentHashMap rejects null keys and values, which is why addJsObject and getJsObject
     * check for null first.
     */
    private final java.util.Map<String, Object> jsObjects = new java.util.concurrent.ConcurrentHashMap<String, Object>();

    public WVUCWebView(Context context) {
        // Chains to the three-argument constructor, so every constructor sets up the settings and
        // the client.
        this(context, null);
    }

    public WVUCWebView(Context context, android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WVUCWebView(Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WVUCWebViewClient(context));
    }

    public static boolean getUCSDKSupport() {
        return ucSDKSupport && !useSystemWebView;
    }

    /** 内核类型：2 系统内核，3 UC 内核 */
    public static int getCoreType() {
        return getUCSDKSupport() ? 3 : 2;
    }

    /** 加载 UC 内核：本应用不带 UC 内核，页面仍用系统内核 */
    public static void initUCLIb(Context context) {
        ucSDKSupport = false;
    }

    public static void setUseSystemWebView(boolean use) {
        useSystemWebView = use;
    }

    /**
     * UC 扩展接口，仅 UC 内核可用
     */
    public Object getUCExtension() {
        return null;
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public void fireEvent(String event, String data) {
        // event is JSON-quoted into a string literal, while data is inserted as raw script and
        // must already be a JSON value; null becomes {}. Example: fireEvent("E", null) runs
        // window.WindVane && window.WindVane.fireEvent("E", {}); the && guard skips the call on
        // pages without WindVane.
        evaluateJavascript(String.format("window.WindVane && window.WindVane.fireEvent(%s, %s);",
                JSONObject.quote(event), data == null ? "{}" : data));
    }

    @Override
    public boolean back() {
        // Returns false without navigating when there is no history to go back to.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** 页面开始(400)、完成(401)、出错(402)的消息发给宿主的 Handler */
    public void setOutHandler(Handler handler) {
        mOutHandler = handler;
    }

    public Handler getOutHandler() {
        return mOutHandler;
    }

    public WVCallBackContext getWVCallBackContext() {
        // Builds a new callback context on each call.
        return new WVCallBackContext(this);
    }

    /** 宿主页面回到前台时交给页面的数据 */
    public void setDataOnActive(String data) {
        mDataOnActive = data;
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
        // The data is cleared after one use, so a later resume without setDataOnActive sends {}.
        fireEvent("WV.Event.APP.Active", mDataOnActive);
        mDataOnActive = null;
    }

    public void onLowMemory() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** 只对本 WebView 有效的 JS 对象（插件），页面按名字调用 */
    public void addJsObject(String name, Object object) {
        if (name != null && object != null) {
            jsObjects.put(name, object);
        }
    }

    @Override
    public Object getJsObject(String name) {
        return name == null ? null : jsObjects.get(name);
    }

    /** Drops the page cache, files on disk included. */
    public void clearCache() {
        clearCache(true);
    }

    /** 销毁内核 WebView */
    public void coreDestroy() {
        destroy();
    }
}
