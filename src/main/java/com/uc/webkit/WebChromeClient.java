/*
 * Base callback class for the webkit layer whose methods all do nothing or return false or null,
 * so a subclass overrides only the events it needs. It also declares the abstract
 * FileChooserParams contract and the one-method CustomViewHiddenListener interface.
 */
package com.uc.webkit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

public class WebChromeClient {
    public void onProgressChanged(WebViewHost webViewHost, int newProgress) {
    }

    public void onReceivedTitle(WebViewHost webViewHost, String title) {
    }

    public void onReceivedIcon(WebViewHost webViewHost, Bitmap icon) {
    }

    /**
     * The four JavaScript dialog hooks all return false unless a subclass overrides them.
     */
    public boolean onJsAlert(WebViewHost webViewHost, String url, String message, DialogController controller) {
        return false;
    }

    public boolean onJsConfirm(WebViewHost webViewHost, String url, String message, DialogController controller) {
        return false;
    }

    public boolean onJsPrompt(WebViewHost webViewHost, String url, String message, String defaultValue, PromptDialog2 controller) {
        return false;
    }

    public boolean onJsBeforeUnload(WebViewHost webViewHost, String url, String message, DialogController controller) {
        return false;
    }

    /**
     * Returns null unless overridden.
     */
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    public void getVisitedHistory(ValueCallback<String[]> callback) {
    }

    public static abstract class FileChooserParams {
        public abstract int getMode();

        public abstract String[] getAcceptTypes();

        public abstract boolean isCaptureEnabled();

        public abstract CharSequence getTitle();

        public abstract String getFilenameHint();

        public abstract Intent createIntent();
    }

    /**
     * Has a single abstract method, so a lambda can implement it.
     */
    public interface CustomViewHiddenListener {
        void onHidden();
    }
}
