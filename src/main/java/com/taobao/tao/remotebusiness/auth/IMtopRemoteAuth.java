package com.taobao.tao.remotebusiness.auth;

/**
 * The authorizer of an mtop instance's open-platform requests (those that carry an app key):
 * it grants the request's app an access token, tells whether the token held is still valid,
 * whether a grant is under way, and which token the request sends.
 */
public abstract class IMtopRemoteAuth {

    public abstract void authorize(AuthParam authParam, AuthListener authListener);

    public abstract boolean isAuthInfoValid(AuthParam authParam);

    public abstract boolean isAuthorizing(AuthParam authParam);

    public abstract String getAuthToken(AuthParam authParam);
}
