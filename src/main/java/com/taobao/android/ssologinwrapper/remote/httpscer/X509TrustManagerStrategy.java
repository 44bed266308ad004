/*
 * Holds one process-wide trust manager for the sso https calls; setter and getter share the class
 * lock, and the value stays null until something sets it.
 */
package com.taobao.android.ssologinwrapper.remote.httpscer;

import javax.net.ssl.X509TrustManager;

/**
 * sso的https请求用来校验服务端证书的TrustManager
 */
public class X509TrustManagerStrategy {
    private static X509TrustManager sX509TrustManager;

    public static synchronized void setX509TrustManager(X509TrustManager trustManager) {
        sX509TrustManager = trustManager;
    }

    public static synchronized X509TrustManager getX509TrustManager() {
        return sX509TrustManager;
    }
}
