/*
 * Carries the answer to one JS API call. The success and error forms all end in callback, which
 * marks the call answered. For a call started from native code the result goes to the native
 * callbacks. Otherwise it becomes a window.WindVane.onSuccess or onFailure script with the page's
 * token, posted to the main thread. fireEvent instead runs a WindVane.fireEvent script on the
 * caller's thread and carries no token.
 */
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

/**
 * JS 调用的回调上下文：把结果回传给页面中的 WindVane JS 对象
 */
public class WVCallBackContext {
    /**
     * Default bodies sent when no result, or a null result, is given.
     */
    private static final String SUCCESS = "{\"ret\":[\"HY_SUCCESS\"]}";
    private static final String FAILED = "{\"ret\":[\"HY_FAILED\"]}";

    private final IWVWebView webview;
    private final String token;
    private IJsApiSucceedCallBack succeedCallBack;
    private IJsApiFailedCallBack failedCallBack;
    /** set once the plugin has answered, so that the bridge sends no second answer */
    volatile boolean answered;

    public WVCallBackContext(IWVWebView webview, String token) {
        this.webview = webview;
        this.token = token;
    }

    /**
     * 原生发起的调用：结果交给两个回调而不回传页面
     */
    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName,
            IJsApiSucceedCallBack succeedCallBack, IJsApiFailedCallBack failedCallBack) {
        this(webview, token);
        this.succeedCallBack = succeedCallBack;
        this.failedCallBack = failedCallBack;
    }

    public WVCallBackContext(IWVWebView webview) {
        this(webview, null);
    }

    public IWVWebView getWebview() {
        return webview;
    }

    /** 页面这次调用的回调标识 */
    public String getToken() {
        return token;
    }

    public void success() {
        success(SUCCESS);
    }

    public void success(String result) {
        // A null result becomes the plain HY_SUCCESS body.
        callback("onSuccess", result == null ? SUCCESS : result);
    }

    public void success(WVResult result) {
        if (result != null) {
            // The passed object itself is switched to HY_SUCCESS before it is serialized.
            result.setSuccess();
        }
        success(result == null ? null : result.toJsonString());
    }

    public void error() {
        error(FAILED);
    }

    public void error(String result) {
        if (result == null) {
            result = FAILED;
        } else if (!result.startsWith("{")) {
            result = "{\"ret\":[\"HY_FAILED\"],\"msg\":" + JSONObject.quote(result) + "}";
        }
        callback("onFailure", result);
    }

    public void error(WVResult result) {
        error(result == null ? null : result.toJsonString());
    }

    /**
     * 不带数据的事件
     */
    public void fireEvent(String event) {
        fireEvent(event, null);
    }

    /**
     * 成功但保留回调：原生发起的调用交给 successAndKeepAlive，页面调用同 success
     */
    public void successAndKeepAlive(String result) {
        // On this path the result goes straight to the native callback's successAndKeepAlive, so
        // callback is not reached and answered stays unset.
        if (succeedCallBack != null) {
            succeedCallBack.successAndKeepAlive(result == null ? SUCCESS : result);
            return;
        }
        success(result);
    }

    public void fireEvent(String event, String data) {
        if (webview == null) {
            return;
        }
        // data is inserted into the script as is, so it must be a JSON or JS expression; a null
        // data becomes {} and the event name is quoted.
        webview.evaluateJavascript(String.format(
                "window.WindVane && window.WindVane.fireEvent(%s, %s);",
                JSONObject.quote(event), data == null ? "{}" : data));
    }

    private void callback(String method, String result) {
        // Set first, so that even a result handed to a native callback or dropped below stops the
        // bridge from sending a second answer.
        answered = true;
        if ("onSuccess".equals(method) && succeedCallBack != null) {
            succeedCallBack.succeed(result);
            return;
        }
        if ("onFailure".equals(method) && failedCallBack != null) {
            failedCallBack.fail(result);
            return;
        }
        // Without a web view or token, such as with the one-argument constructor, the result is
        // dropped after being marked answered.
        if (webview == null || token == null) {
            return;
        }
        // Only plain text from success(String) reaches this; example: success("ok") sends
        // {"ret":["HY_SUCCESS"],"msg":"ok"}.
        if (!result.startsWith("{")) {
            // the page's WindVane object takes JSON: a plain text answer goes as its msg
            result = "{\"ret\":[\"HY_SUCCESS\"],\"msg\":" + JSONObject.quote(result) + "}";
        }
        // Example: token "12" gives window.WindVane && window.WindVane.onSuccess("12", {...}); the
        // first operand skips pages that have no WindVane object.
        final String script = String.format(
                "window.WindVane && window.WindVane.%s(%s, %s);", method, JSONObject.quote(token), result);
        // 结果可能在后台线程返回，WebView 只能在主线程执行脚本
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webview.evaluateJavascript(script);
            }
        });
    }
}
