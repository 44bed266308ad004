/*
 * Stand-in for the UC web view SDK's WebChromeClient (com.uc.webview.export.WebChromeClient): the
 * page's browser events of a UC WebView (its title, its load progress), with the defaults of android.webkit.WebChromeClient.
 */
package com.uc.webview.export;

public class WebChromeClient {

    /** What a page's file input asks for. */
    public abstract static class FileChooserParams {
        public abstract int getMode();
        public abstract String[] getAcceptTypes();
        public abstract boolean isCaptureEnabled();
        public abstract CharSequence getTitle();
        public abstract String getFilenameHint();
        public abstract android.content.Intent createIntent();
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** a message of the page's console; false: the default handling logs it */
    public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
        return false;
    }

    /** how much of the page has loaded, 0 to 100 */
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
