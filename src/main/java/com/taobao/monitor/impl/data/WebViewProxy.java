/*
 * Recognises web containers by reflection. A view qualifies when its class name ends with
 * "WebView" and it has a public no-argument getProgress that returns int. Its page counts as
 * loaded once that progress is 100 or more.
 */
package com.taobao.monitor.impl.data;

import android.view.View;

import java.lang.reflect.Method;

/**
 * 不是系统 WebView 的 web 容器（如 UC 内核的 WebView）：按类名认出，用它的 getProgress 判断加载完成
 */
public class WebViewProxy {
    public static final WebViewProxy INSTANCE = new WebViewProxy();

    public boolean isWebView(View view) {
        return view != null && view.getClass().getName().endsWith("WebView") && progressMethod(view) != null;
    }

    public boolean isWebViewLoadFinished(View view) {
        Method method = progressMethod(view);
        if (method == null) {
            return false;
        }
        try {
            // For example, 99 is still loading, and any failure of the call also reads as not
            // finished.
            return ((Integer) method.invoke(view)) >= 100;
        } catch (Exception e) {
            return false;
        }
    }

    private static Method progressMethod(View view) {
        try {
            Method method = view.getClass().getMethod("getProgress");
            return method.getReturnType() == int.class ? method : null;
        } catch (Exception e) {
            return null;
        }
    }
}
