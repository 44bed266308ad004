// Stand-in for the maker's browser module (com.taobao.browser.webview): the registry of the
// handler that takes JAE (shop app engine) pages.
package com.taobao.browser.webview;

import android.taobao.windvane.webview.IWVWebView;

public class JAEHandlerService {

    public interface JAEHandler {
        /** how the url is taken: 0 loaded, 1 handled, 2 not a JAE page */
        int shouldOverrideUrlLoading(IWVWebView webView, String url);
    }

    private static JAEHandler sHandler;

    public static void registerJAEHandler(JAEHandler handler) {
        sHandler = handler;
    }

    public static JAEHandler registeredJAEHandler() {
        return sHandler;
    }
}
