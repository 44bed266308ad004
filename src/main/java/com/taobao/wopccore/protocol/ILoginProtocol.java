/*
 * Exposes the current session id and user id, plus login result states.
 */
package com.taobao.wopccore.protocol;

public interface ILoginProtocol {
    public static enum LoginState {
        LOGIN_SUCCESS, LOGIN_FAILED, LOGIN_CANCEL
    }
    public static interface LoginListener{
    }
    String getSid();
    String getUserId();
}
