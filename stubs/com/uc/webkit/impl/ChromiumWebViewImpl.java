/*
 * Stand-in for the browser engine's web view (the UC core's Chromium web view provider): the
 * engine is not in this app, so this holds one android.webkit.WebView and hands the page calls
 * that the engine's tasks make on to it. The engine's own channels (bundle calls, extension
 * messages, paint rectangles, history slots) have no engine behind them: they answer nothing.
 */
package com.uc.webkit.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.ViewStructure;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import java.util.Map;

import org.chromium.android_webview.AwContents;
import org.chromium.base.Callback;

public class ChromiumWebViewImpl {

    /** The engine's message channel to its embedder; here nothing listens on it. */
    public static class Adapter {
        public void forwardKey(String key) {}
        public void forwardMap(String key, Map params) {}
        public void forwardBytes(String key, byte[] data) {}
        public void forwardCallback(ValueCallback callback) {}
        public void forwardKeyCallback(String key, Callback callback) {}
        public void forwardThreeStrings(String first, String second, String third) {}
        public void forwardFiveStrings(String first, String second, String third, String fourth, String fifth) {}
    }

    final WebView view;
    final Adapter adapter = new Adapter();
    private boolean paused;
    private String authUser, authPassword;

    public ChromiumWebViewImpl(Context context) {
        view = new WebView(context);
    }

    static boolean tryHandleMap(ChromiumWebViewImpl owner, String key, Map params) { return false; }
    static boolean tryHandleBytes(ChromiumWebViewImpl owner, String key, byte[] data) { return false; }
    static void flushPending(ChromiumWebViewImpl owner) {}
    static void refreshLayout() {}
    boolean tryHandleThreeStrings(String first, String second, String third) { return false; }
    boolean tryHandleFiveStrings(String first, String second, String third, String fourth, String fifth) { return false; }
    void forwardFlagCallback(String key, boolean flag, ValueCallback callback) {}

    void init() {}
    void handleContents(AwContents contents) {}
    void finish() {}
    void resume() { onResume(); }
    void releaseInternal() { view.destroy(); }
    void destroy() { view.destroy(); }
    void clear() { view.clearView(); }
    Object query() { return null; }
    Object fetchOne() { return null; }
    Object getByIndex(int index) { return null; }
    void setIndex(int index) {}
    Object checkFlag(boolean flag) { return null; }
    Object getFlag(boolean flag) { return null; }
    Object bundleCall(Bundle args) { return null; }
    Object callBundle(Bundle args) { return null; }
    void setRect(boolean flag, int left, int top, int right, int bottom) {}

    public void onPause() { paused = true; view.onPause(); }
    public void onResume() { paused = false; view.onResume(); }
    public boolean isPaused() { return paused; }
    public void pauseTimers() { view.pauseTimers(); }
    public void resumeTimers() { view.resumeTimers(); }
    public String getUrl() { return view.getUrl(); }
    public String getOriginalUrl() { return view.getOriginalUrl(); }
    public String getTitle() { return view.getTitle(); }
    public Bitmap getFavicon() { return view.getFavicon(); }
    public WebView.HitTestResult getHitTestResult() { return view.getHitTestResult(); }
    public Picture capturePicture() { return view.capturePicture(); }
    public WebBackForwardList copyBackForwardList() { return view.copyBackForwardList(); }
    public boolean zoomIn() { return view.zoomIn(); }
    public void invokeZoomPicker() { view.invokeZoomPicker(); }
    public void flingScroll(int vx, int vy) { view.flingScroll(vx, vy); }
    public void addJavascriptInterface(Object target, String name) { view.addJavascriptInterface(target, name); }
    public void removeJavascriptInterface(String name) { view.removeJavascriptInterface(name); }
    public void clearCache(boolean includeDiskFiles) { view.clearCache(includeDiskFiles); }
    public void clearFormData() { view.clearFormData(); }
    public void clearHistory() { view.clearHistory(); }
    public void clearSslPreferences() { view.clearSslPreferences(); }
    public void clearMatches() { view.clearMatches(); }
    public void findAllAsync(String find) { view.findAllAsync(find); }
    public void findNext(boolean forward) { view.findNext(forward); }
    public void documentHasImages(Message response) { view.documentHasImages(response); }
    public void requestFocusNodeHref(Message hrefMsg) { view.requestFocusNodeHref(hrefMsg); }
    public void requestImageRef(Message msg) { view.requestImageRef(msg); }
    public void autofill(SparseArray values) { view.autofill(values); }
    public void onProvideAutofillVirtualStructure(ViewStructure structure, int flags) { view.onProvideAutofillVirtualStructure(structure, flags); }

    /**
     * Host and realm are ignored and only the last pair is kept in memory, whereas a web view
     * stores credentials per host and realm.
     */
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        authUser = username;
        authPassword = password;
    }

    /** The last credentials set, as username and password; null before any. */
    public String[] getHttpAuthUsernamePassword() {
        return authUser == null ? null : new String[] {authUser, authPassword};
    }
}
