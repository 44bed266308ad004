/*
 * Stand-in for the UC web view SDK's HTTP authentication request
 * (com.uc.webview.export.HttpAuthHandler): the embedder proceeds with credentials or cancels.
 */
package com.uc.webview.export;

public abstract class HttpAuthHandler {
    public abstract void cancel();
    public abstract void proceed(String username, String password);
    public abstract boolean useHttpAuthUsernamePassword();
}
