/*
 * Stand-in for the UC web view SDK's WebChromeClient (com.uc.webview.export.WebChromeClient): the
 * page's browser events of a UC WebView (its title), with the defaults of android.webkit.WebChromeClient.
 */
package com.uc.webview.export;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }
}
