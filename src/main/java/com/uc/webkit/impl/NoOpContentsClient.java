/*
 * Supplies a contents client that reacts to almost nothing. It is built on the UI thread looper,
 * and most notifications return at once with no effect. Calls that hand over a result object or
 * callback are mostly answered immediately with a fixed reply, so a caller waiting on one is not
 * left pending. Queries return false, null or an empty string.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import org.chromium.android_webview.AwWebResourceResponse;
import org.chromium.base.Callback;
import org.chromium.base.ThreadUtils;

final class NoOpContentsClient extends org.chromium.android_webview.z
{
    /**
     * Takes the looper from ThreadUtils.getUiThreadLooper, so the superclass always gets the UI
     * thread looper, whichever thread constructs this client.
     */
    public NoOpContentsClient() {
        this(ThreadUtils.getUiThreadLooper());
    }

    private NoOpContentsClient(final Looper looper) {
        super(looper);
    }

    /**
     * The callback passed here is not invoked.
     */
    @Override
    public final void a(final Callback<String[]> callback) {
    }

    @Override
    public final void a(final org.chromium.android_webview.z.b request, final Callback<org.chromium.android_webview.bc> callback) {
        // Answers with a freshly constructed bc rather than null.
        callback.onResult(new org.chromium.android_webview.bc());
    }

    @Override
    public final void a(final int n) {
    }

    @Override
    public final void a(final Bitmap bitmap) {
    }

    @Override
    public final void a(final Picture picture) {
    }

    @Override
    public final void a(final org.chromium.android_webview.z.b request, final org.chromium.android_webview.z.a error) {
    }

    @Override
    public final void a(final org.chromium.android_webview.z.b request, final AwWebResourceResponse awWebResourceResponse) {
    }

    @Override
    public final void a(final Callback<Boolean> callback, final SslError sslError) {
        // Always answers false to the SSL error callback.
        callback.onResult(false);
    }

    @Override
    public final void a(final com.uc.webkit.NavigationEntry2 navigationEntry2) {
    }

    @Override
    public final void a(final com.uc.webkit.NavigationEntry2 navigationEntry2, final int n) {
    }

    @Override
    public final void a(final String s, final String s2, final String s3) {
    }

    @Override
    public final void a(final String s, final String s2, final String s3, final org.chromium.android_webview.dc result) {
        // Completes the dc object through its a method as soon as this is called.
        result.a();
    }

    @Override
    public final void a(final String s, final String s2, final String s3, final String s4, final long n) {
    }

    @Override
    public final void a(final String s, final String s2, final org.chromium.android_webview.dg result) {
        // The a and c overloads that take a dg both call result.a(), while the b overload calls
        // result.b().
        result.a();
    }

    @Override
    public final void a(final String s, final boolean b) {
    }

    @Override
    public final void a(final float n, final float n2) {
    }

    @Override
    public final void a(final int n, final String s, final String s2) {
    }

    @Override
    public final void a(final Message message, final Message message2) {
        // Sends the first message to its handler through Message.sendToTarget; the second message
        // is ignored.
        message.sendToTarget();
    }

    @Override
    public final org.chromium.android_webview.da a(final int n, final int n2, final int n3, final String s, final String[] array, final String[] array2, final boolean b) {
        // Returns null, so no da object is ever supplied.
        return null;
    }

    @Override
    public final boolean a(final String s, final int n, final ValueCallback<String> valueCallback) {
        // Returns false and leaves the ValueCallback uncalled.
        return false;
    }

    @Override
    public final String b(final int n) {
        return "";
    }

    @Override
    public final void b(final String s) {
    }

    @Override
    public final void b(final String s, final String s2, final org.chromium.android_webview.dg result) {
        result.b();
    }

    @Override
    public final boolean b(final KeyEvent keyEvent) {
        return false;
    }

    @Override
    public final void c(final String s) {
    }

    @Override
    public final void c(final String s, final String s2, final org.chromium.android_webview.dg result) {
        result.a();
    }

    @Override
    public final void d(final String s) {
    }

    @Override
    public final void e(final String s) {
    }

    @Override
    public final void g() {
    }

    @Override
    public final boolean i() {
        return false;
    }

    @Override
    public final Bitmap k() {
        return null;
    }

    @Override
    public final void l() {
    }

    @Override
    public final boolean o() {
        return false;
    }

    @Override
    public final void p() {
    }

    @Override
    public final void q() {
    }

    @Override
    public final void r() {
    }

    @Override
    public final void s() {
    }
}
