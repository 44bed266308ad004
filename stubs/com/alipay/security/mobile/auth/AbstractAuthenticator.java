/*
 * Stand-in for the Alipay authenticator SDK's authenticator base (com.alipay.security.mobile.auth.AbstractAuthenticator):
 * a vendor's authenticator that the SDK initialises, then asks to register, authenticate and
 * deregister.
 */
package com.alipay.security.mobile.auth;

import android.content.Context;

import com.alipay.security.mobile.auth.message.AuthenticatorMessage;

public abstract class AbstractAuthenticator {
    protected Context context;

    public abstract int init(Context context);

    public abstract int init(Context context, AuthenticatorCallback callback);

    protected abstract void doRegister(AuthenticatorMessage message, AuthenticatorCallback callback);

    protected abstract void doAuthenticate(AuthenticatorMessage message, AuthenticatorCallback callback);

    protected abstract void doDeregister(AuthenticatorMessage message, AuthenticatorCallback callback);

    public abstract void cancel();

    public abstract void release();

    public abstract AuthInfo getAuthInfo();

    public abstract String getDeviceId();

    public void register(AuthenticatorMessage message, AuthenticatorCallback callback) {
        doRegister(message, callback);
    }

    public void authenticate(AuthenticatorMessage message, AuthenticatorCallback callback) {
        doAuthenticate(message, callback);
    }

    public void deregister(AuthenticatorMessage message, AuthenticatorCallback callback) {
        doDeregister(message, callback);
    }
}
