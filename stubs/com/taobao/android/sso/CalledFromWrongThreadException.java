/*
 * Stand-in for the Taobao SSO SDK's thread check (com.taobao.android.sso.CalledFromWrongThreadException):
 * an SSO call that blocks was made on the main thread.
 */
package com.taobao.android.sso;

public class CalledFromWrongThreadException extends RuntimeException {
    public CalledFromWrongThreadException() {
        super("sso calls must not run on the main thread");
    }
}
