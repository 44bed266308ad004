/*
 * Java peer of a native navigation-controller client: native code calls the @CalledByNativeUC
 * methods to ask navigation questions or report navigation events, and each is answered by the
 * NavigationDelegate given at construction. The constructor checks the delegate first, then
 * creates the native counterpart, passing itself and a fresh instance id, and keeps the returned
 * handle in nativePeer. Native code also builds NavigationEntry objects through the static factory
 * here.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;

import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.content_public.browser.NavigationEntry;

@JNINamespace("android_webview::uc")
public class AwWebViewNavigationControllerClient {
    /**
     * Class-wide counter pre-incremented on each construction, so the first instance passes id 1,
     * the second 2, and so on.
     */
    private static long iid = 0;
    NavigationDelegate delegate = null;
    /**
     * Handle returned by native creation; it stays 0 until the constructor's native call returns.
     */
    long nativePeer = 0;

    public interface NavigationDelegate {
        boolean canGoBack2();

        boolean canGoForward2();

        boolean canGoBackOrForward2(int delta);

        void goBack();

        void goForward();

        void goBackOrForward(int delta);

        void onNewEntryCreated(NavigationEntry entry);

        void onEntryIndexChanged(NavigationEntry entry);

        int getTotalEntryCount2();

        int getIndexOfActiveContents2();

        int getBackForwardListLength2();

        int getBackForwardListIndex2();

        int getHistoryBackListLength2();

        int getHistoryForwardListLength2();
    }

    private static native long nativeCreateNativeAwWebViewNavigationControllerClient(
            AwWebViewNavigationControllerClient javaObject,
            long instId);

    public AwWebViewNavigationControllerClient(NavigationDelegate delegate) {
        // A null delegate is rejected before the native peer exists, so every native call below
        // can use delegate without a null check.
        if ((delegate != null) != true) {
            throw new RuntimeException();
        }
        this.delegate = delegate;
        // Passing this lets native code call back into the methods below.
        nativePeer = nativeCreateNativeAwWebViewNavigationControllerClient(this, ++iid);
    }

    @CalledByNativeUC
    public boolean canGoBackOrForward(int delta) {
        // Each query and event below forwards one-to-one to the matching delegate method and
        // returns its result unchanged.
        return this.delegate.canGoBackOrForward2(delta);
    }

    @CalledByNativeUC
    public void onGoBackOrForward(int delta) {
        this.delegate.goBackOrForward(delta);
    }

    @CalledByNativeUC
    public boolean canGoBack() {
        return this.delegate.canGoBack2();
    }

    @CalledByNativeUC
    public boolean canGoForward() {
        return this.delegate.canGoForward2();
    }

    @CalledByNativeUC
    public void onGoBack() {
        this.delegate.goBack();
    }

    @CalledByNativeUC
    public void onGoForward() {
        this.delegate.goForward();
    }

    @CalledByNativeUC
    public void onNewInternalEntryCreated(NavigationEntry entry) {
        this.delegate.onNewEntryCreated(entry);
    }

    @CalledByNativeUC
    public void onInternalEntryIndexChanged(NavigationEntry entry) {
        this.delegate.onEntryIndexChanged(entry);
    }

    @CalledByNativeUC
    public int getTotalEntryCount() {
        return this.delegate.getTotalEntryCount2();
    }

    @CalledByNativeUC
    public int getIndexOfActiveContents() {
        return this.delegate.getIndexOfActiveContents2();
    }

    @CalledByNativeUC
    public int getBackForwardListLength() {
        return this.delegate.getBackForwardListLength2();
    }

    @CalledByNativeUC
    public int getBackForwardListIndex() {
        return this.delegate.getBackForwardListIndex2();
    }

    @CalledByNativeUC
    public int getHistoryBackListLength() {
        return this.delegate.getHistoryBackListLength2();
    }

    @CalledByNativeUC
    public int getHistoryForwardListLength() {
        return this.delegate.getHistoryForwardListLength2();
    }

    @CalledByNativeUC
    private static NavigationEntry createNavigationEntry(
            int entry_idx, String curr_url, String curr_virtual_url, String curr_orig_url,
            String title, Bitmap favicon) {
        // Wraps the fields supplied by native code in a NavigationEntry at index entry_idx; the
        // trailing 0 is the same for every entry made here.
        return new NavigationEntry(
                entry_idx, curr_url, curr_virtual_url, curr_orig_url, title, favicon, 0);
    }

    native void nativeJavaPeerDestroyed(long nativePeerW);
}
