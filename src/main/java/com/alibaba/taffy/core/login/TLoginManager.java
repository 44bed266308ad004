/*
 * Defines login, logout, session check and listener registration, with results sent to the
 * registered listeners.
 */
package com.alibaba.taffy.core.login;

/**
 * 登录管理器，登录状态变化通过 LoginListener 通知
 */
public interface TLoginManager {

    void init();

    void destroy();

    /**
     * 发起登录，结果异步通知
     */
    void login();

    void logout();

    boolean isSessionValid();

    LoginContext getLoginContext();

    void addListener(LoginListener listener);

    void removeListener(LoginListener listener);
}
