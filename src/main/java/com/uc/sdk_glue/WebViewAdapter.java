/*
 * Adapts a host-side web view to the SDK's IWebView, IUCExtension and ICommonExtension interfaces
 * by owning one CoreWebView (a WebViewHost subclass) and forwarding calls to it, mostly through
 * coreView.provider after coreView.checkThread(). Client, listener and message objects from the
 * export API are wrapped in adapter classes before being handed to the provider, and the chrome
 * and UC clients share one lazily created UCClientAdapter. CoreWebView sends its view callbacks to
 * overrideObject when one is set, and the override reaches the base behaviour through the super*
 * methods here, which call WebViewHost directly. Static counters of live adapters and core views
 * are written into a crash-report header on each construction and destroy(), and static methods
 * forward process-wide operations to WebViewHost and CoreWebView.
 */
package com.uc.sdk_glue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;

import com.uc.webkit.WebResourceResponse;
import com.uc.webkit.TapStateCallback;
import com.uc.webkit.NavigationHistory2;
import com.uc.webkit.EventListener;
import com.uc.webkit.WebViewHost;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebMessage;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.export.extension.UCSettings;
import com.uc.webview.export.internal.interfaces.ICommonExtension;
import com.uc.webview.export.internal.interfaces.IUCExtension;
import com.uc.webview.export.internal.interfaces.IWaStat;
import com.uc.webview.export.internal.interfaces.IWebView;
import com.uc.webview.export.internal.interfaces.IWebViewOverride;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("HandlerLeak")
public class WebViewAdapter implements IUCExtension, IWebView {
    
    /**
     * Static, so it is shared by every instance in the process; the constructor clears it on the
     * first construction.
     */
    private static boolean sFirstInstance = true;
    /**
     * Number of adapters constructed minus those passed through destroy(); atomic so concurrent
     * constructions or destroys do not lose updates.
     */
    private static AtomicInteger adapterCount = new AtomicInteger();
    /**
     * Incremented in each CoreWebView constructor and decremented only in callSuperDestroy, so a
     * destroy routed to an override that never calls superDestroy leaves it unchanged.
     */
    private static AtomicInteger chromiumCount = new AtomicInteger();
    /**
     * Holds the wrapper most recently passed to the provider; each setDownloadListener call
     * replaces it.
     */
    private DownloadListenerAdapter downloadAdapter;
    /**
     * Created in the constructor and used by nearly every method; CoreWebView is an inner class,
     * so it reads this adapter's overrideObject on each callback.
     */
    CoreWebView coreView = null;
    /**
     * Created on first getSettingsInner call and reused afterwards.
     */
    private WebSettings settings = null;
    /**
     * Created on first getUCSettings call; wraps the same coreView.getSettings() source as
     * settings but is a separate object.
     */
    private UCSettings ucSettings = null;
    /**
     * When non-null, CoreWebView hands its view callbacks here; it is also cast to WebView when
     * client adapters are built, so it must be a WebView by then.
     */
    private IWebViewOverride overrideObject = null;
    private WebChromeClientAdapter chromeClientAdapter = null;
    private WebViewClientAdapter webViewClientAdapter = null;
    /**
     * Created only by getOrCreateUclientAdapter, from setWebChromeClient or setClient; until then
     * setSoftKeyboardListener and setInjectJSProvider have no effect.
     */
    private UCClientAdapter uclientAdapter = null;
    private Context context = null;

    private int stateFlags = 0;
    private int loadFlags = 0;
    private PageHook pageHook = null;
    private MotionEvent lastTouchEvent = null;

    static {
        // Class.forName initializes these nested classes while WebViewAdapter itself is being
        // initialized; a failure is only printed and does not stop class loading.
        try {
            // Preload the inner classes.
            Class.forName(CoreWebView.class.getName());
            Class.forName(HitTestResultAdapter.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The CoreWebView is built first, so chromiumCount is already incremented when
     * reportVersionInfo runs; the first adapter reports "adapter:1, chromium:1".
     */
    public WebViewAdapter(Context context, AttributeSet as) {
        this.context = context;
        coreView = new CoreWebView(context, as);
        // Registration happens only if the UCMobileWebKitAdapter singleton already exists;
        // destroy() removes the entry under the same check.
        if (UCMobileWebKitAdapter.isInstanceCreated()) {
            UCMobileWebKitAdapter.requireInstance().mWebViews.add(this);
        }

        // The page-view stat is recorded only when the SDK setting "IsRunningInWebViewSdk" is
        // true.
        if (SdkSettings.getInstance().getBoolValue("IsRunningInWebViewSdk")) {
            IWaStat.WaStat.statPV("sdk_nuwvp");
        }

        if (sFirstInstance) {
            sFirstInstance = false;
        }
        adapterCount.incrementAndGet();
        reportVersionInfo();
    }

    /**
     * Reaches the crash API by reflection, so no compile-time dependency is needed; any Throwable
     * (class or method missing, invocation failure) is logged and swallowed, leaving callers
     * unaffected.
     */
    private static void reportVersionInfo() {
        try {
            Class<?> clazz = Class.forName("com.uc.crashsdk.export.CrashApi");
            if (clazz == null) return;
            Method method = clazz.getDeclaredMethod("getInstance");
            Object crashApi = method.invoke(null);
            if (crashApi == null) return;
            method = clazz.getDeclaredMethod("addHeaderInfo", String.class, String.class);
            // The header value is formatted with a fixed locale so the digits do not depend on the
            // device locale; with two live adapters and one core view it reads "adapter:2,
            // chromium:1".
            method.invoke(crashApi, "u4.webview",
                    String.format(Locale.CHINA, "adapter:%d, chromium:%d", adapterCount.get(),
                            chromiumCount.get()));
        } catch (Throwable t) {
            Log.e("WebViewAdapter", "call addHeaderInfo failed.");
        } 
    }

    public WebViewAdapter(Context context) {
        this(context, null);
    }

    /**
     * The returned CoreWebView is the object that goes into the view hierarchy; this adapter
     * itself is not a View.
     */
    @Override
    public View getView() {
        return coreView;
    }

    @Override
    public void setOverrideObject(IWebViewOverride override) {
        this.overrideObject = override;
    }

    @Override
    public IWebViewOverride getOverrideObject() {
        return overrideObject;
    }

    /**
     * This object implements both extension interfaces, so both getters return it rather than a
     * separate object.
     */
    @Override
    public IUCExtension getUCExtension() {
        return this;
    }

    @Override
    public ICommonExtension getCommonExtension() {
        return this;
    }

    /**
     * Each overridden callback checks overrideObject on every call, so setting or clearing the
     * override takes effect on the next callback without recreating the view.
     */
    class CoreWebView extends WebViewHost {

        /**
         * The caller's requested setting, kept apart from the bar's actual state, which
         * awakenScrollBars switches according to content width.
         */
        private boolean horizontalScrollEnabled = true;

        CoreWebView(Context context, AttributeSet as) {
            super(context, as);
            // Focusable in both modes so the view can take keyboard focus after touch as well as
            // from key navigation.
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            chromiumCount.incrementAndGet();
        }
        
        @Override
        public void computeScroll() {
            if (overrideObject != null)
                overrideObject.coreComputeScroll();
            else
                super.computeScroll();
        }

        /**
         * Wrapping super in save/restore keeps any matrix or clip change made during super.onDraw
         * from affecting later drawing on the same canvas.
         */
        @Override
        protected void onDraw(android.graphics.Canvas canvas) {
            canvas.save();
            super.onDraw(canvas);
            canvas.restore();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            if (overrideObject != null)
                overrideObject.coreOnConfigurationChanged(newConfig);
            else
                super.onConfigurationChanged(newConfig);
        }

        @Override
        public void onVisibilityChanged(View changedView, int visibility) {
            if (overrideObject != null)
                overrideObject.coreOnVisibilityChanged(changedView, visibility);
            else
                super.onVisibilityChanged(changedView, visibility);
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (overrideObject != null)
                overrideObject.coreOnScrollChanged(l, t, oldl, oldt);
            else
                super.onScrollChanged(l, t, oldl, oldt);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return overrideObject != null ? overrideObject.coreDispatchTouchEvent(event) : super
                    .dispatchTouchEvent(event);
        }

        @Override
        public void draw(android.graphics.Canvas canvas) {
            if (overrideObject != null)
                overrideObject.coreDraw(canvas);
            else
                super.draw(canvas);
        }

        /**
         * Final so the route cannot be changed by subclasses; an override must call superDestroy
         * to reach callSuperDestroy, the only place chromiumCount is decremented.
         */
        @Override
        public final void destroy() {
            if (overrideObject != null)
                overrideObject.coreDestroy();
            else
                callSuperDestroy();
        }

        @Override
        public void setVisibility(int visibility) {
            if (overrideObject != null)
                overrideObject.coreSetVisibility(visibility);
            else
                super.setVisibility(visibility);
        }

        @Override
        public void requestLayout() {
            if (overrideObject != null)
                overrideObject.coreRequestLayout();
            else
                super.requestLayout();
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                boolean isTouchEvent) {
            return overrideObject != null ? overrideObject.coreOverScrollBy(deltaX, deltaY,
                    scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
                    isTouchEvent) : super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        
        @Override
        public void setHorizontalScrollBarEnabled(boolean enabled) {
            // Recorded before super so awakenScrollBars knows what the caller asked for.
            horizontalScrollEnabled = enabled;
            super.setHorizontalScrollBarEnabled(enabled);
        }

        /**
         * When the caller allowed the horizontal bar, it is shown only if the scaled content
         * overflows: content 1000 at scale 1.5 rounds to 1500 > width 1080, so it is enabled;
         * content 600 gives 900 <= 1080, so it is disabled.
         */
        @Override
        public boolean awakenScrollBars(int startDelay, boolean invalidate) {
            if (horizontalScrollEnabled) {
                // Show the horizontal bar only when the scaled content is wider than the view.
                boolean contentWiderThanView = Math.round(provider.getContentWidth() * this.getScale()) > this.getWidth();
                // setHorizontalScrollBarEnabled is overridden above and overwrites
                // horizontalScrollEnabled, so the caller's value is saved here and restored
                // afterwards; otherwise one narrow page would permanently turn the check off.
                boolean enabled = horizontalScrollEnabled;
                this.setHorizontalScrollBarEnabled(contentWiderThanView);
                horizontalScrollEnabled = enabled;
            }
            // If the caller disabled the bar, the width check is skipped and the bar keeps the
            // caller's disabled state.
            return super.awakenScrollBars(startDelay, invalidate);
        }

        @Override
        public boolean performLongClick() {
            return super.performLongClick();
        }

        /**
         * Each callSuper method goes straight to WebViewHost, bypassing the overrideObject check;
         * an override that called the public method instead would be sent back to itself.
         */
        public final void callSuperComputeScroll() {
            super.computeScroll();
        }

        public final void callSuperOnConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }

        public final void callSuperOnVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
        }

        public final void callSuperOnScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
        }

        public final boolean callSuperDispatchTouchEvent(MotionEvent event) {
            return super.dispatchTouchEvent(event);
        }

        public final void callSuperDraw(android.graphics.Canvas canvas) {
            super.draw(canvas);
        }

        public final void callSuperDestroy() {
            // The counter drops only after the base destroy returns, so an exception from
            // super.destroy leaves it unchanged.
            super.destroy();
            chromiumCount.decrementAndGet();
        }

        public final void callSuperSetVisibility(int visibility) {
            super.setVisibility(visibility);
        }

        public final void callSuperRequestLayout() {
            super.requestLayout();
        }

        public final boolean callSuperOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }

    @Override
    public void postVisualStateCallback(long requestId, final WebView.VisualStateCallback callback) {
        // The callback is wrapped before the thread check; requestId is passed through unchanged
        // so the provider can match it to the callback.
        WebViewListenerAdapter listener = new WebViewListenerAdapter(this, callback);
        this.coreView.checkThread();
        this.coreView.provider.insertVisualStateCallback(requestId, listener);
    }


    /**
     * Unregisters, then destroys the view (through the override if one is set), then decrements
     * adapterCount and rewrites the crash header with the new counts.
     */
    @Override
    public void destroy() {
        if (UCMobileWebKitAdapter.isInstanceCreated()) {
            UCMobileWebKitAdapter.requireInstance().mWebViews.remove(this);
        }
        coreView.destroy();
        adapterCount.decrementAndGet();
        reportVersionInfo();
    }

    /**
     * The super* methods are the IWebView entry points an override object uses to reach the base
     * WebViewHost behaviour through CoreWebView's callSuper methods.
     */
    @Override
    public void superComputeScroll() {
        coreView.callSuperComputeScroll();
    }

    @Override
    public void superOnConfigurationChanged(Configuration newConfig) {
        coreView.callSuperOnConfigurationChanged(newConfig);
    }

    @Override
    public void superOnVisibilityChanged(View changedView, int visibility) {
        coreView.callSuperOnVisibilityChanged(changedView, visibility);
    }

    @Override
    public void superOnScrollChanged(int l, int t, int oldl, int oldt) {
        coreView.callSuperOnScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean superDispatchTouchEvent(MotionEvent event) {
        return coreView.callSuperDispatchTouchEvent(event);
    }

    @Override
    public void superDraw(Canvas canvas) {
        coreView.callSuperDraw(canvas);
    }

    /**
     * Besides destroying the base view, this path decrements chromiumCount via callSuperDestroy.
     */
    @Override
    public void superDestroy() {
        coreView.callSuperDestroy();
    }

    @Override
    public void superSetVisibility(int visibility) {
        coreView.callSuperSetVisibility(visibility);
    }

    @Override
    public void superRequestLayout() {
        coreView.callSuperRequestLayout();
    }

    @Override
    public boolean superOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        return coreView.callSuperOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public float getScale() {
        return coreView.getScale();
    }

    @Override
    public boolean pageDown(boolean bottom) {
        this.coreView.checkThread();
        return this.coreView.provider.pageDown(bottom);
    }

    @Override
    public boolean pageUp(boolean top) {
        this.coreView.checkThread();
        return this.coreView.provider.pageUp(top);
    }

    @Override
    public void pauseTimers() {
        this.coreView.checkThread();
        this.coreView.provider.pauseTimers();
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        this.coreView.checkThread();
        // When TapStateCallback.isNetworkUrl rejects the url, it is loaded with a plain loadUrl
        // and postData is not sent.
        if (!TapStateCallback.isNetworkUrl(url)) {
            this.coreView.provider.loadUrl(url);
        } else {
            this.coreView.provider.postUrl(url, postData);
        }
    }

    @Override
    public void reload() {
        this.coreView.checkThread();
        this.coreView.provider.reload();
    }

    /**
     * Both settings wrappers are cached per adapter, so repeated calls return the same object.
     */
    @Override
    public WebSettings getSettingsInner() {
        if (settings == null) {
            settings = new WebSettingsAdapter(coreView.getSettings());
        }
        return settings;
    }

    @Override
    public UCSettings getUCSettings() {
        if (ucSettings == null) {
            ucSettings = new UCSettingsAdapter(coreView.getSettings());
        }
        return ucSettings;
    }

    @Override
    public void loadUrl(String url) {
        // The scheme is normalized before the thread check, so addSchemeIfMissing runs even if the
        // check later rejects the call.
        url = addSchemeIfMissing(url);
        this.coreView.checkThread();
        this.coreView.provider.loadUrl(url);
    }

    /**
     * Prefixes that count as already carrying a scheme even though they have no "://".
     */
    private static String[] schemePrefixes = new String[]{"javascript:", "data:", "ext:",
            "content:", "local:", "about:", "mail:"};

    private static String addSchemeIfMissing(String url) {
        boolean f;
        if (TextUtils.isEmpty(url))
            f = true;
        else {
            // A "://" that appears only after the 20th character is not seen, so such a url is
            // treated as having no scheme.
            String s = (url.length() > 20) ? url.substring(0, 20) : url;
            if (s.contains("://"))
                f = true;
            else {
                int numSchemePrefixes = schemePrefixes.length;
                // Trimming and lowercasing apply only to the comparison; the returned url keeps
                // its original case and whitespace.
                String lowerS = s.trim().toLowerCase(Locale.ENGLISH);
                f = false;
                for (int i = 0; i < numSchemePrefixes; i++) {
                    if (lowerS.startsWith(schemePrefixes[i])) {
                        f = true;
                        break;
                    }
                }
            }
        }
        url = f ? url : ("http://" + url);
        return url;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        this.coreView.checkThread();
        this.coreView.provider.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        this.coreView.checkThread();
        this.coreView.provider.loadData(data, mimeType, encoding);
    }

    @Override
    public void invokeZoomPicker() {
        this.coreView.checkThread();
        this.coreView.provider.invokeZoomPicker();
    }

    @Override
    public void goForward() {
        this.coreView.checkThread();
        this.coreView.provider.goForward();
    }

    @Override
    public void goBackOrForward(int steps) {
        this.coreView.checkThread();
        this.coreView.provider.goBackOrForward(steps);
    }

    @Override
    public void goBack() {
        this.coreView.checkThread();
        this.coreView.provider.goBack();
    }

    @Override
    public String getUrl() {
        return coreView.getUrl();
    }

    @Override
    public String getTitle() {
        this.coreView.checkThread();
        return this.coreView.provider.getTitle();
    }

    @Override
    public int getProgress() {
        this.coreView.checkThread();
        return this.coreView.provider.getProgress();
    }

    @Override
    public String getOriginalUrl() {
        this.coreView.checkThread();
        return this.coreView.provider.getOriginalUrl();
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        this.coreView.checkThread();
        return this.coreView.provider.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public Bitmap getFavicon() {
        return this.coreView.getFavicon();
    }

    @Override
    public int getContentHeight() {
        this.coreView.checkThread();
        return this.coreView.provider.getContentHeight();
    }

    @Override
    public SslCertificate getCertificate() {
        this.coreView.checkThread();
        return this.coreView.provider.getCertificate();
    }

    @Override
    public void flingScroll(int vx, int vy) {
        this.coreView.checkThread();
        this.coreView.provider.flingScroll(vx, vy);
    }

    @Override
    public void findNext(boolean forward) {
        this.coreView.checkThread();
        this.coreView.provider.findNext(forward);
    }

    @Override
    public void documentHasImages(Message response) {
        this.coreView.checkThread();
        this.coreView.provider.documentHasImages(response);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return coreView.dispatchKeyEvent(event);
    }

    @Override
    public void clearSslPreferences() {
        this.coreView.checkThread();
        this.coreView.provider.clearSslPreferences();
    }

    @Override
    public void clearMatches() {
        this.coreView.clearMatches();
    }

    @Override
    public void clearHistory() {
        this.coreView.checkThread();
        this.coreView.provider.clearHistory();
    }

    @Override
    public void clearFormData() {
        this.coreView.checkThread();
        this.coreView.provider.clearFormData();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        this.coreView.checkThread();
        this.coreView.provider.clearCache(includeDiskFiles);
    }

    @Override
    public Picture capturePicture() {
        this.coreView.checkThread();
        return this.coreView.provider.capturePicture();
    }

    @Override
    public boolean canGoForward() {
        this.coreView.checkThread();
        return this.coreView.provider.canGoForward();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        this.coreView.checkThread();
        return this.coreView.provider.canGoBackOrForward(steps);
    }

    @Override
    public boolean canGoBack() {
        this.coreView.checkThread();
        return this.coreView.provider.canGoBack();
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        this.coreView.checkThread();
        this.coreView.provider.addJavascriptInterface(object, name);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        this.coreView.checkThread();
        this.coreView.provider.removeJavascriptInterface(name);

    }

    /**
     * Wraps each port the provider creates in a WebMessagePortImpl; the result has the same length
     * as the provider's array and is returned as Object.
     */
    @Override
    public Object createWebMessageChannelInner() {
        coreView.checkThread();
        EventListener[] baseChannels = coreView.provider.createWebMessageChannel();
        WebMessagePortImpl[] channels = new WebMessagePortImpl[baseChannels.length];
        for (int i = 0; i < baseChannels.length; i++) {
            channels[i] = new WebMessagePortImpl(baseChannels[i]);
        }
        return channels;
    }

    @Override
    public void postWebMessageInner(WebMessage message, Uri targetOrigin) {
        WebMessageAdapter messageAdapter = new WebMessageAdapter(message);
        coreView.checkThread();
        coreView.provider.postMessageToMainFrame(messageAdapter, targetOrigin);
    }

    /**
     * Stored on the shared UC client adapter only if it already exists; call this after
     * setWebChromeClient or setClient.
     */
    @Override
    public void setSoftKeyboardListener(UCExtension.OnSoftKeyboardListener listener) {
        if (uclientAdapter != null) {
            uclientAdapter.softKeyboardListener = listener;
        }
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        // Goes through CoreWebView's override, which also records the flag that awakenScrollBars
        // consults.
        coreView.setHorizontalScrollBarEnabled(enabled) ;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        coreView.setVerticalScrollBarEnabled(enabled) ;
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        url = addSchemeIfMissing(url);
        this.coreView.checkThread();
        this.coreView.provider.loadUrl(url, additionalHttpHeaders);

    }

    /**
     * Accepted and ignored, as are setTextSelectionClient and setOverScrollMode below.
     */
    @Override
    public void notifyForegroundChanged(boolean inForeground) {
    }

    @Override
    public void setTextSelectionClient(UCExtension.TextSelectionClient c) {
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return coreView.onCreateInputConnection(outAttrs);
    }

    @Override
    public void setOverScrollMode(int mode) {
    }

    @Override
    public void resumeTimers() {
        this.coreView.checkThread();
        this.coreView.provider.resumeTimers();
    }

    @Override
    public void requestImageRef(Message msg) {
        this.coreView.checkThread();
        this.coreView.provider.requestImageRef(msg);
    }

    @Override
    public void requestFocusNodeHref(Message msg) {
        this.coreView.checkThread();
        this.coreView.provider.requestFocusNodeHref(msg);
    }

    @Override
    public void setBackgroundColor(int color) {
        coreView.setBackgroundColor(color);
    }

    /**
     * Each call builds a new wrapper, including for a null listener, and replaces the one held in
     * downloadAdapter.
     */
    @Override
    public void setDownloadListener(DownloadListener listener) {
        downloadAdapter = new DownloadListenerAdapter(listener);
        coreView.checkThread();
        coreView.provider.setDownloadListener(downloadAdapter);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username,
            String password) {
        this.coreView.checkThread();
        this.coreView.provider.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        this.coreView.checkThread();
        this.coreView.provider.setInitialScale(scaleInPercent);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        coreView.setLayoutParams(layoutParams);
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        this.coreView.checkThread();
        this.coreView.provider.setNetworkAvailable(networkUp);
    }

    @Override
    public void setScrollBarStyle(int style) {
        coreView.setScrollBarStyle(style);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        // The flag itself is not passed on.
        CoreWebView.notifyScrollbarOverlay();
    }

    @Override
    public void saveWebArchive(String filename) {
        this.coreView.checkThread();
        this.coreView.provider.saveWebArchive(filename);
    }

    @Override
    public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        this.coreView.checkThread();
        this.coreView.provider.saveWebArchive(basename, autoname, callback);
    }

    @Override
    public void stopLoading() {
        this.coreView.checkThread();
        this.coreView.provider.stopLoading();
    }

    @Override
    public boolean zoomIn() {
        this.coreView.checkThread();
        return this.coreView.provider.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        this.coreView.checkThread();
        return this.coreView.provider.zoomOut();
    }

    /**
     * Captures the current page into the given bitmap. The rects, the clip flag and the
     * quality are not used.
     */
    @Override
    public boolean getCurrentPageSnapshot(Rect clipRect, Rect outputRect, Bitmap output,
            boolean clip, int quality) {
        return this.coreView.provider.getCurrentPageSnapshot(output);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // A null client is ignored, so the previously installed adapter stays in place rather than
        // being cleared.
        if (client != null) {
            // getOverrideObject() is cast to WebView; if no override is set the adapter receives
            // null.
            chromeClientAdapter = new WebChromeClientAdapter((WebView) getOverrideObject(),
                    client);
            coreView.checkThread();
            coreView.provider.setWebChromeClient(chromeClientAdapter);
            // The same chrome adapter is shared with the UC client adapter, which is created here
            // if setClient has not run yet.
            getOrCreateUclientAdapter().setChromeClientAdapter(chromeClientAdapter);
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // As with the chrome client, null leaves the earlier adapter installed.
        if (client != null) {
            webViewClientAdapter = new WebViewClientAdapter((WebView) getOverrideObject(), client);
            coreView.checkThread();
            coreView.provider.setWebViewClient(webViewClientAdapter);
        }
    }

    /**
     * Lazily creates the single UC client adapter shared by setWebChromeClient, setClient,
     * setSoftKeyboardListener and setInjectJSProvider.
     */
    private UCClientAdapter getOrCreateUclientAdapter() {
        if (uclientAdapter == null) {
            uclientAdapter = new UCClientAdapter((WebView) getOverrideObject());
        }
        return uclientAdapter;
    }

    @Override
    public void setClient(UCClient client) {
        // A non-null client is attached to the shared adapter, which also carries any chrome
        // adapter; null only detaches the core client and leaves uclientAdapter and its stored
        // UCClient in place.
        if (client != null) {
            getOrCreateUclientAdapter().setUCClient(client);
            // uclientAdapter is non-null here because getOrCreateUclientAdapter ran on the
            // previous line.
            coreView.setCoreClient(uclientAdapter);
        } else {
            coreView.setCoreClient((com.uc.webkit.CoreClient) null);
        }
    }

    @Override
    public void setInjectJSProvider(UCExtension.InjectJSProvider provider, int what) {
        // Like setSoftKeyboardListener, both values are dropped if the UC client adapter has not
        // been created yet.
        if (uclientAdapter != null) {
            uclientAdapter.injectJSProvider = provider;
            uclientAdapter.injectJSProviderType = what;
        }
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        coreView.setLayerType(layerType, paint);
    }

    @Override
    public void findAllAsync(String find) {
        this.coreView.checkThread();
        this.coreView.provider.findAllAsync(find);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        coreView.setOnLongClickListener(l);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        this.coreView.checkThread();
        this.coreView.provider.evaluateJavaScript(script, callback);
    }

    @Override
    public void setFindListener(WebView.FindListener listener) {
        // The listener is wrapped even when null, which leaves the holder with a wrapper around
        // null.
        FindListenerAdapter adapter = new FindListenerAdapter(listener);
        coreView.checkThread();
        // One FindListenerHolder is installed on the provider on first use; later calls only swap
        // the listener inside it, so the provider registration is not repeated.
        if (coreView.findListenerHolder == null) {
            coreView.findListenerHolder = coreView.new FindListenerHolder((byte) 0);
            coreView.provider.setFindListener(coreView.findListenerHolder);
        }
        coreView.findListenerHolder.listener = adapter;
    }

    @Override
    public boolean isHorizontalScrollBarEnabled() {
        return coreView.isHorizontalScrollBarEnabled();
    }

    @Override
    public boolean isVerticalScrollBarEnabled() {
        return coreView.isVerticalScrollBarEnabled();
    }

    @Override
    public IWebView.IHitTestResult getHitTestResultInner() {
        coreView.checkThread();
        WebViewHost.HitTestResult orgHit = coreView.provider.getHitTestResult();
        // A null hit test result from the provider is returned as null instead of being wrapped.
        return orgHit != null ? new HitTestResultAdapter(orgHit) : null;
    }

    /**
     * Exposes the type and extra fields of a core hit test result; the constructor is private, so
     * only code in WebViewAdapter creates instances.
     */
    public static class HitTestResultAdapter implements IWebView.IHitTestResult {

        private HitTestResultAdapter(WebViewHost.HitTestResult orgHit) {
            this.orgHit = orgHit;
        }
        
        private WebViewHost.HitTestResult orgHit;

        @Override
        public int getType() {
            return orgHit.type;
        }

        @Override
        public String getExtra() {
            return orgHit.extra;
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        coreView.setOnTouchListener(l);
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener l) {
        coreView.setOnKeyListener(l);
    }

    /**
     * Unlike restore and save below, this goes through coreView.copyBackForwardList rather than
     * the provider and has no thread check here.
     */
    @Override
    public WebBackForwardList copyBackForwardListInner() {
        return new BackForwardListAdapter(coreView.copyBackForwardList());
    }

    @Override
    public WebBackForwardList restoreStateInner(Bundle inState) {
        coreView.checkThread();
        // The history returned by the provider is wrapped in a new adapter on every call.
        NavigationHistory2 orgHisList = coreView.provider.restoreState(inState);
        return new BackForwardListAdapter(orgHisList);
    }

    @Override
    public WebBackForwardList saveStateInner(Bundle outState) {
        coreView.checkThread();
        NavigationHistory2 orgHisList = coreView.provider.saveState(outState);
        return new BackForwardListAdapter(orgHisList);
    }

    public interface PageHook {
    }

    /**
     * The static SDK lifecycle hooks onSdkStart, onSdkPause, onSdkStop and onSdkResume have empty
     * bodies.
     */
    public static void onSdkStart() {
    }

    public static void onSdkPause() {
    }

    public static void onSdkStop() {
    }

    public static void onSdkResume() {
    }

    /**
     * Pause and resume both call the same WebViewHost.refreshState, passing no direction.
     */
    public static void pauseCoreView() {
        WebViewHost.refreshState();
    }

    public static void resumeCoreView() {
        WebViewHost.refreshState();
    }

    public static void enableCoreOptions() {
        WebViewHost.setMode(40);
    }

    public static void disableCoreOptions() {
        WebViewHost.setMode(80);
    }

    /**
     * enableCoreOptions and disableCoreOptions are fixed-value shortcuts for this call; applyMode
     * passes the caller's value through unchanged.
     */
    public static void applyMode(int mode) {
        WebViewHost.setMode(mode);
    }

    @Override
    public void onPause() {
        this.coreView.checkThread();
        this.coreView.provider.onPause();
    }

    @Override
    public void onResume() {
        this.coreView.checkThread();
        this.coreView.provider.onResume();
    }

    /**
     * Static pass-through to CoreWebView; the result comes from the core, not from this adapter.
     */
    public static WebResourceResponse interceptResource(String url) {
        return CoreWebView.getResourceResponse(url);
    }

    /**
     * Dispatches numeric action codes; unknown codes return null, and most cases do nothing when
     * params is null or has the wrong length, returning null or a fixed default.
     */
    @Override
    @SuppressLint("NewApi")
    public Object invoke(int action, Object[] params) {
        Object ret = null;
        switch (action) {
        case 1:
            if (params != null && params.length == 1) {
                AccessibilityNodeInfo accessibilityInfo = (AccessibilityNodeInfo) params[0];
                // Lets the core view fill in accessibility node data supplied by the caller.
                coreView.onInitializeAccessibilityNodeInfo(accessibilityInfo);
            }
            break;
        case 2:
            if (params != null && params.length == 1) {
                AccessibilityEvent accessibilityEvent = (AccessibilityEvent) params[0];
                coreView.onInitializeAccessibilityEvent(accessibilityEvent);
            }
            break;
        case 3:
            if (params != null && params.length == 2) {
                // params[0] is converted via toString and parsed, so an Integer or a numeric
                // string both work; the result is discarded and this case always returns false.
                coreView.performAccessibilityAction(Integer.parseInt(params[0].toString()),
                        (Bundle) params[1]);
            }
            ret = false;
            break;
        case 4:
            // Needs no params and skips the thread check.
            ret = coreView.provider.getInputState();
            break;
        case 7: {
            // Unlike the other cases there is no params check, so params must be non-null with a
            // Float first element; the thread check runs before the range check.
            float zoomFactor = (Float) params[0];
            coreView.checkThread();
            // Accepted range is 0.01 to 100 inclusive: 2.0 zooms in, 0.005 throws.
            if (zoomFactor < 0.01) {
                throw new IllegalArgumentException("zoomFactor must be greater than 0.01.");
            }
            if (zoomFactor > 100.0) {
                throw new IllegalArgumentException("zoomFactor must be less than 100.");
            }
            coreView.provider.zoomBy(zoomFactor);
            break;
        }
        case 10:
            if (params != null && params.length == 5) {
                ((Boolean) params[3]).booleanValue();
            }
            break;
        case 11:
            if (params != null && params.length == 1) {
                String key = params[0].toString();
                coreView.checkThread();
                // The key is taken from params[0].toString(), so any object's string form is
                // accepted.
                ret = coreView.provider.queryValue(key);
            }
            break;
        case 12:
            ret = false;
            break;
        case 13:
            if (params != null && params.length == 1) {
                String[] filters = (String[])params[0];
                // Filters are applied both to the factory's global settings and to this view's
                // provider.
                WebViewHost.getFactory().getGlobalSettings().setFilters(filters);
                coreView.provider.setFilters(filters);
            }
            break;
        case 17:
            // Returns Boolean false when the arity is wrong instead of querying the core.
            ret = params != null && params.length == 1
                    ? Boolean.valueOf(CoreWebView.isFeatureAvailable(((Integer) params[0]).intValue()))
                    : Boolean.valueOf(false);
            break;
        case 23:
            ret = false;
            break;
        case 24: {
            if (params != null && params.length == 2) {
                // Both params must be Long; an Integer would fail the cast.
                long startNumber = (Long)params[0];
                long endNumber = (Long)params[1];
                ret = coreView.provider.queryRange(startNumber, endNumber);
            } else {
                ret = false;
            }
            break;
        }
        case 25:
            try {
                if (params != null && params.length == 1) {
                    // The parameter itself is not passed to notifyEvent; it only has to be
                    // present, and any Exception is printed and swallowed.
                    WebViewAdapter.this.coreView.provider.notifyEvent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case 26:
            if (params != null && params.length == 1) {
                ValueCallback callback = (ValueCallback) params[0];
                WebViewAdapter.this.coreView.provider.requestResult(callback);
            }
            // Returns true whether or not the callback was handed to the provider.
            ret = true;
            break;
        default:
            ret = null;
        }
        return ret;
    }

    public static void onSdkInit() {
    }

    public static void onSdkExit() {
    }

    /**
     * Static pass-throughs to CoreWebView statics that act on the core as a whole rather than on
     * this adapter.
     */
    public static void setCoreResources(Map<String, WebResourceResponse> resources, int type, boolean copy) {
        CoreWebView.setResources(resources, type, copy);
    }

    public static void setCoreFlags(String[] flags) {
        CoreWebView.setFlags(flags);
    }
    
    public static long getCoreNativeHandle() {
        return CoreWebView.getNativeHandle();
    }

    public static void clearCoreState() {
        CoreWebView.clearState();
    }

    public static void flushCoreState() {
        CoreWebView.flushState();
    }

    public static Object invokeCoreCommand(int id, Object state) {
        return CoreWebView.invokeCommand(id, state);
    }

    /**
     * Although an instance method, it forwards to a static CoreWebView call and does not depend on
     * this adapter's view.
     */
    @Override
    public void getCoreStatus(int id, ValueCallback<Object> callback) {
        CoreWebView.getStatus(id, callback);
    }

    /**
     * The body is empty, so the callback is not run.
     */
    @Override
    public void clearClientCertPreferencesNoStatic(Runnable callback) {
    }

    /**
     * Holds the export-side find listener; setFindListener stores instances into the core view's
     * FindListenerHolder.
     */
    final class FindListenerAdapter implements WebViewHost.FindCallback {

        private WebView.FindListener listener;

        FindListenerAdapter(WebView.FindListener listener) {
            this.listener = listener;
        }
    }
}
