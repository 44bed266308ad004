package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

/**
 * 原生发起的一次 JS API 调用：插件名、方法、JSON 参数和调用所属的 WebView
 */
public class WVCallMethodContext {
    public IWVWebView webview;
    public String objectName;
    public String methodName;
    public String params;
}
