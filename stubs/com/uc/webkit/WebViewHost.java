/*
 * Stand-in for the browser engine's own web view (the UC core's view that a provider draws
 * into): the engine is not in this app, so it is a frame holding one android.webkit.WebView; its
 * nested types are the engine's callback shapes that the provider interface names.
 */
package com.uc.webkit;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class WebViewHost extends FrameLayout {

    /** What the engine found under a touch point. */
    public static class ChromiumHitTest {
    }

    /** Told how many matches a find in page gave. */
    public interface FindListener {
        void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
    }

    /** Told when the page's state of a request is drawn. */
    public abstract static class VisualStateCallback {
        public abstract void onComplete(long requestId);
    }

    private final WebView view;

    public WebViewHost(Context context) {
        super(context);
        view = new WebView(context);
        addView(view);
    }

    public WebView getWebView() {
        return view;
    }
}
