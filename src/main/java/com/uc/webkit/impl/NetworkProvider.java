/*
 * Lazily created singleton that reports the network type from an INetwork set on its public
 * network field. TransactionCallbackAdapter turns INetwork EventHandler callbacks into calls on a
 * net-layer delegate, logging around the main steps.
 */
package com.uc.webkit.impl;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.INetwork;
import com.uc.webview.export.internal.interfaces.IRequest;

import java.util.List;
import java.util.Map;

public class NetworkProvider implements org.chromium.net.p {

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile NetworkProvider instance = null;

    public static NetworkProvider getInstance() {
        // The first check skips locking once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (NetworkProvider.class) {
                if (instance == null) {
                    instance = new NetworkProvider();
                }
            }
        }
        return instance;
    }

    public INetwork network;

    @Override
    public int b() {
        // Reads the network field at every call, so it reports whatever INetwork was set last.
        return network.getNetworkType();
    }

    /**
     * Passes transaction events to the delegate. The status, headers, endData and error calls are
     * each wrapped in begin and end log lines carrying requestId.
     */
    static final class TransactionCallbackAdapter implements EventHandler {

        private org.chromium.net.p.b delegate;
        /**
         * Used only in log messages here.
         */
        public int requestId;

        @Override
        public void setRequest(IRequest request) {

        }

        @Override
        public void status(int ver, int statuscode, int reslen, String reason) {
            LoggerImpl.getInstance().debug("INetWork", "TransactionCallbackAdapter.status begin. requestid=" + requestId);
            this.delegate.a(ver, statuscode, reslen, reason);
            LoggerImpl.getInstance().debug("INetWork", "TransactionCallbackAdapter.status end. requestid=" + requestId);
        }

        @Override
        public void certificate(SslCertificate cert) {

        }

        @Override
        public boolean handleSslErrorRequest(SslError error) {
            return delegate.a(error);
        }

        @Override
        public boolean isSynchronous() {
            // Always false, so callers treat this handler as asynchronous.
            return false;
        }

        @Override
        public int getNetworkEngin() {
            return 0;
        }

        @Override
        public void setNetworkEngin(int engine) {

        }

        @Override
        public int getResourceType() {
            return 0;
        }

        @Override
        public void setResourceType(int type) {

        }

        @Override
        public void headers(Object headers) {
            // Only the Map form of headers is supported; this untyped one always throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public void headers(Map<String, List<String>> headers) {
            LoggerImpl.getInstance().debug("INetWork", "TransactionCallbackAdapter.header begin. requestid=" + requestId);
            this.delegate.a(headers);
            LoggerImpl.getInstance().debug("INetWork", "TransactionCallbackAdapter.header end. requestid=" + requestId);
        }

        @Override
        public void data(byte[] chunk, int len) {
            // Chunks are forwarded with no logging, unlike the other events.
            this.delegate.a(chunk, len);
        }

        @Override
        public void endData() {
            LoggerImpl.getInstance().debug("INetWork", "TransactionCallbackAdapter.endData begin. requestid=" + requestId);
            this.delegate.a();
            LoggerImpl.getInstance().debug("INetWork", "TransactionCallbackAdapter.endData end. requestid=" + requestId);
        }

        @Override
        public void error(int id, String description) {
            LoggerImpl.getInstance().warn("INetWork", "TransactionCallbackAdapter.error begin. requestid=" + requestId);
            // Only the error id reaches the delegate; the description is dropped.
            this.delegate.a(id);
            LoggerImpl.getInstance().warn("INetWork", "TransactionCallbackAdapter.error end. requestid=" + requestId);
        }
    }

    public final class NetworkListener implements org.chromium.net.p.a {
    }
}
