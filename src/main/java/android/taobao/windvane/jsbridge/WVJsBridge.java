package android.taobao.windvane.jsbridge;

import android.net.Uri;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;

/**
 * JS 桥：解析页面发出的 hybrid://Object:token/method?params 调用并分发给插件
 */
public class WVJsBridge {
    private static final String TAG = "WVJsBridge";
    private static final WVJsBridge instance = new WVJsBridge();

    /**
     * init must run before any call is dispatched (WVAPI.setup calls it); until then each call is
     * refused with HY_NO_PERMISSION.
     */
    private volatile boolean initialized = false;
    private volatile boolean enabled = true;

    public static WVJsBridge getInstance() {
        return instance;
    }

    public synchronized void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return 是否为桥调用（是则已处理）
     */
    public boolean callMethod(IWVWebView webView, String url) {
        // False tells the caller that the url is not a bridge call and is left to it.
        if (url == null || !url.startsWith("hybrid://")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String authority = uri.getEncodedAuthority();
        String path = uri.getPath();
        // A path of "/" or none carries no method name; the url still counts as handled, but no
        // answer reaches the page.
        if (authority == null || path == null || path.length() < 2) {
            TaoLog.w(TAG, "bad bridge call " + url);
            return true;
        }
        int colon = authority.indexOf(':');
        String objectName = colon < 0 ? authority : authority.substring(0, colon);
        String token = colon < 0 ? null : authority.substring(colon + 1);
        exCallMethod(webView, objectName, path.substring(1), uri.getEncodedQuery() == null ? "{}" : Uri.decode(uri.getEncodedQuery()), token);
        return true;
    }

    public void exCallMethod(IWVWebView webView, String objectName, String method, String params, String token) {
        WVCallBackContext callback = new WVCallBackContext(webView, token);
        // Refusals are answered with an error so that the page's failure callback still fires.
        if (!enabled || !initialized) {
            TaoLog.w(TAG, "jsbridge is disabled, " + objectName + "." + method);
            callback.error("{\"ret\":[\"HY_NO_PERMISSION\"]}");
            return;
        }
        // With no web view the checks receive a null url.
        if (!WVJsbridgeService.checkAuth(webView == null ? null : webView.getUrl(), objectName, method, params)) {
            TaoLog.w(TAG, "no permission to call " + objectName + "." + method);
            callback.error("{\"ret\":[\"HY_NO_PERMISSION\"]}");
            return;
        }
        // A WVApiPlugin that the web view already holds under this name is used; otherwise
        // createPlugin builds a new instance for this call alone.
        Object jsObject = webView == null ? null : webView.getJsObject(objectName);
        WVApiPlugin plugin = jsObject instanceof WVApiPlugin ? (WVApiPlugin) jsObject
                : WVPluginManager.createPlugin(objectName, webView == null ? null : webView.getContext(), webView);
        if (plugin == null) {
            callback.error("{\"ret\":[\"HY_NO_HANDLER\"]}");
            return;
        }
        // A plugin that answered and then returned false has set answered, so no second answer is
        // sent.
        if (!plugin.execute(method, params, callback) && !callback.answered) {
            callback.error("{\"ret\":[\"HY_NO_HANDLER\"]}");
        }
    }

    /**
     * 原生发起的调用：插件取自页面的插件表，结果交给两个回调
     */
    public void exCallMethod(WVPluginEntryManager entries, WVCallMethodContext call,
            IJsApiFailedCallBack failedCallBack, IJsApiSucceedCallBack succeedCallBack) {
        WVCallBackContext callback = new WVCallBackContext(call.webview, null, call.objectName, call.methodName,
                succeedCallBack, failedCallBack);
        if (!enabled || !initialized) {
            TaoLog.w(TAG, "jsbridge is disabled, " + call.objectName + "." + call.methodName);
            callback.error("{\"ret\":[\"HY_NO_PERMISSION\"]}");
            return;
        }
        // With an entry manager the page's cached plugin is reused; without one, a new plugin is
        // created for each call.
        WVApiPlugin plugin = entries != null ? entries.getEntry(call.objectName)
                : WVPluginManager.createPlugin(call.objectName, call.webview == null ? null : call.webview.getContext(), call.webview);
        if (plugin == null) {
            callback.error("{\"ret\":[\"HY_NO_HANDLER\"]}");
            return;
        }
        if (!plugin.execute(call.methodName, call.params, callback) && !callback.answered) {
            callback.error("{\"ret\":[\"HY_NO_HANDLER\"]}");
        }
    }
}
