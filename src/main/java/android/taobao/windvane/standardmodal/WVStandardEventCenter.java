/*
 * Sends a named event to a page through its fireEvent; a null web view or event name is ignored,
 * and missing data becomes "{}".
 */
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.webview.IWVWebView;

/**
 * 向页面派发标准事件（document 上的同名事件，data 为 JSON）
 */
public class WVStandardEventCenter {

    public static void postNotificationToJS(IWVWebView webView, String event, String data) {
        if (webView == null || event == null) {
            return;
        }
        webView.fireEvent(event, data == null || data.length() == 0 ? "{}" : data);
    }
}
