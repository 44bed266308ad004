package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;

/**
 * UC 内核的 WindVane WebView。UC 内核未加载时（getUCSDKSupport 为 false）按系统 WebView 工作，
 * getUCExtension 为空
 */
public class WVUCWebView extends WVWebView {
    private static boolean ucSDKSupport = false;
    private static boolean useSystemWebView = true;

    public WVUCWebView(Context context) {
        super(context);
    }

    public static boolean getUCSDKSupport() {
        return ucSDKSupport && !useSystemWebView;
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
}
