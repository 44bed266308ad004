/*
 * Stand-in for the Alipay authenticator SDK's operation base (com.alipay.security.mobile.auth.AuthenticatorOperation):
 * one step run on its own thread with its request and callback.
 */
package com.alipay.security.mobile.auth;

import com.alipay.security.mobile.auth.message.AuthenticatorMessage;

public abstract class AuthenticatorOperation implements Runnable {
    protected AuthenticatorMessage mAuthenticatorMessage;
    protected AuthenticatorCallback mAuthenticatorCallback;

    public AuthenticatorOperation(AuthenticatorMessage message, AuthenticatorCallback callback) {
        mAuthenticatorMessage = message;
        mAuthenticatorCallback = callback;
    }

    /**
     * The step's work; the base step does nothing.
     */
    @Override
    public void run() {
    }
}
