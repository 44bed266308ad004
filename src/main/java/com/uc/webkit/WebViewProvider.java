/*
 * Contract for a web-view backend covering page loading and navigation, zoom and scrolling,
 * JavaScript interfaces, find-in-page, state saving, settings, and the attachment of clients and
 * delegates. Two nested contracts go with it. NavigationHolder exposes scroll position and limits,
 * and ViewProviderCallbacks receives the Android View lifecycle, drawing, layout, input,
 * accessibility and autofill calls. Implementations hand out those nested objects through the
 * adapter getters, and take a DefaultUiHandler as the UI delegate and a DownloadListener2 for
 * downloads.
 */
package com.uc.webkit;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStructure;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.autofill.AutofillValue;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;

import java.util.Map;

public interface WebViewProvider {

    /**
     * Scroll read-outs and a reset, handed out by getFindListenerAdapter.
     */
    interface NavigationHolder {
        public int getScrollX();

        public int getScrollY();

        public int getMaxScrollX();

        public int getMaxScrollY();

        public void resetScroll();

        public int getOverScrollMode();
    }

    /**
     * View-level callbacks handled by the provider.
     */
    interface ViewProviderCallbacks {

        public Handler wrapHandler(Handler handler);

        public View wrapView(View view);

        /**
         * This method and the drawing, temporary-detach and window attach and detach calls below
         * mirror the android.view.View methods of the same names and parameters.
         */
        public void onConfigurationChanged(Configuration newConfig);

        public void onDraw(Canvas canvas);

        public void onTemporaryDetach();

        public void onFinishTemporaryDetach();

        public void onAttachedToWindow();

        public void onDetachedFromWindow();

        public void setLayoutParams(ViewGroup.LayoutParams params);

        public void setLayerType(int layerType, Paint paint);

        /**
         * Autofill values arrive keyed by virtual view id, in the form View.autofill supplies
         * them.
         */
        public void autofill(SparseArray<AutofillValue> values);

        public boolean performLongClick();

        public void onProvideVirtualStructure(ViewStructure structure);

        public void onProvideAutofillVirtualStructure(ViewStructure structure, int flags);

        /**
         * Same arguments as View.onFocusChanged: the new focus state, the direction, and the
         * previously focused rectangle, which may be null.
         */
        public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect);

        public void setVisibility(int visibility);

        public void setScrollBarStyle(int style);

        public void setOverScrollMode(int mode);

        public void setSystemUiVisibility(int visibility);

        public void onVisibilityChanged(View changedView, int visibility);

        /**
         * The new scroll offsets come first, then the old ones, as in View.onScrollChanged.
         */
        public void onScrollChanged(int l, int t, int oldl, int oldt);

        public AccessibilityNodeProvider getAccessibilityNodeProvider();

        /**
         * The event handlers return true when they consume the event, following the View contract
         * they mirror.
         */
        public boolean onHoverEvent(MotionEvent event);

        public void setKeepScreenOn(boolean screenOn);

        public boolean onKeyDown(int keyCode, KeyEvent event);

        public boolean onCheckIsTextEditor();

        /**
         * Same signature as View.onCreateInputConnection: outAttrs is filled in and the connection
         * is returned.
         */
        public InputConnection onCreateInputConnection(EditorInfo outAttrs);

        public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);

        public boolean onKeyUp(int keyCode, KeyEvent event);

        public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate);

        public boolean dispatchKeyEvent(KeyEvent event);

        public boolean onTouchEvent(MotionEvent event);

        public boolean onGenericMotionEvent(MotionEvent event);

        public boolean onKeyLongPress(int keyCode, KeyEvent event);

        /**
         * New width and height come first, then the old ones as ow and oh.
         */
        public void onSizeChanged(int w, int h, int ow, int oh);

        /**
         * Receives packed MeasureSpec values rather than pixel sizes; decode them with
         * View.MeasureSpec.
         */
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

        public boolean onDragEvent(DragEvent event);

        public boolean moveFocus(int direction, Rect previouslyFocusedRect);

        public void onLayout(boolean changed, int oldLeft, int oldTop, int oldRight, int oldBottom);

        /**
         * The clamped flags report that the requested scroll hit a bound on that axis, as in
         * View.onOverScrolled.
         */
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }


    public void postUrl(ScriptEvent script, Uri url);

    public void loadUrl(String url);

    public void loadUrlWithCallback(String url, ValueCallback<String> callback);

    public void loadUrlWithHeaders(String url, Map<String, String> map);

    /**
     * loadData takes the content, a MIME type and a third string, s2; loadDataWithBaseUrl adds a
     * base URL and names its last string encoding.
     */
    public void loadData(String data, String mimeType, String s2);

    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding);

    public void saveWebArchive(String filename, String basename, String extension, String fileName, String overwriteCharset);

    public void stopLoading();

    public boolean isPrivateBrowsing();

    public void reload();

    public boolean canGoBack();

    public void goBack();

    public boolean canGoForward();

    public void goForward();

    public boolean canGoBackOrForward(int steps);

    /**
     * zoomIn, zoomOut and zoomBy each return a boolean; zoomBy takes a float factor.
     */
    public boolean zoomIn();

    public boolean zoomOut();

    public boolean zoomBy(float zoomFactor);

    public void removeJavascriptInterface(String interfaceName);

    public void lockScreen();

    public void setJavascriptEnabled(boolean enabled);

    public boolean setFavicon(Bitmap favicon);

    public boolean setScrollbarsEnabled(boolean enabled);

    /**
     * Among the scroll switches, setScrollbarsEnabled and setHorizontalScrollEnabled return a
     * boolean, while this method returns nothing.
     */
    public void setVerticalScrollEnabled(boolean enabled);

    public boolean setHorizontalScrollEnabled(boolean enabled);


    public void removeJavascriptFlag(String name, boolean isCallback, ValueCallback<String> callback);

    public Bitmap getFavicon();

    public String getTitle();

    public String getUrl();

    public String getOriginalUrl();

    public int getProgress();

    public void clearCache();

    public void clearHistory();

    public boolean pageUpdateTime(long paramLong1, long paramLong2);

    public float getScale();

    /**
     * Accepts the DefaultUiHandler type, whose base behavior declines choosers and file pickers
     * and denies permission requests.
     */
    public void setWebViewDelegate(DefaultUiHandler adapter);


    public String[] getHitTestResult(String str, String str2);

    public WebViewHost.ChromiumHitTest getHitTest();

    public void resumeTimers();

    public void pauseTimers();

    public void findAllAsync(String text);

    public void setFindListener(WebViewHost.FindListener listener);

    public void setBlockedHosts(String[] hosts);

    public void clearMatches(String text);

    /**
     * Sends a byte array for a URL string, while postUrl above takes a ScriptEvent and a Uri.
     */
    public void postData(String url, byte[] postData);

    public SslCertificate getCertificate();

    public NavigationHistory2 saveState(Bundle bundle);

    public NavigationHistory2 restoreState(Bundle inState);

    public WebSettings getSettings();


    public void clearFormData();

    public void requestImageRef(Message paramMessage);

    public void requestFocusNodeMessage(Message paramMessage);

    public void requestChildRef(Message paramMessage);

    public void onResume();

    public void onPause();

    public void setOverScrollMode(int paramInt);

    public void setWebChromeClient(WebChromeClient client);

    /**
     * The DownloadListener2 given here receives onDownloadStart with the URL, user agent, content
     * disposition, MIME type and length.
     */
    public void setDownloadDelegate(DownloadListener2 adapter);

    /**
     * Despite its adapter name, this returns a NavigationHistory2, the same type that saveState
     * and restoreState return.
     */
    public NavigationHistory2 getWebViewClientAdapter();

    /**
     * Returns the ViewProviderCallbacks object that receives the View-level calls declared above.
     */
    public ViewProviderCallbacks getWebChromeClientAdapter();

    public NavigationHolder getFindListenerAdapter();

    public void flingScroll(int paramInt1, int paramInt2);

    /**
     * setNetworkEnabled and setNetworkAvailable, at the end of this contract, are two separate
     * boolean switches.
     */
    public void setNetworkEnabled(boolean enabled);

    public EventListener[] getPluginList();

    public void requestLayout();

    public void setCookieValue(String url, String cookie);

    public void clearView();

    public Picture capturePicture();

    public void setInitialScale(int paramInt);

    public void setPictureListener(PictureListener listener);

    public void postVisualStateCallback(long requestId, WebViewHost.VisualStateCallback callback);

    /**
     * Takes only a String result callback; the signature carries no script text.
     */
    public void evaluateJavascript(ValueCallback<String> callback);

    public void addJavascriptInterface(Object object, String jsInterfaceName);

    public void invalidateView();

    public void freeMemory();

    public int getContentHeight();

    public int getContentWidth();

    /**
     * Returns an Android print-framework PrintDocumentAdapter for the given job name.
     */
    public PrintDocumentAdapter createPrintAdapter(String jobName);

    public void setNetworkAvailable(boolean networkUp);

}
