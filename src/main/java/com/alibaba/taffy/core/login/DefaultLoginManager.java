/*
 * Stands in when no account system is present: the session is never valid, and login() at once
 * tells every registered listener, on the caller's thread, that login failed, with an empty
 * context. logout does nothing.
 */
package com.alibaba.taffy.core.login;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 没有接入账号体系时的登录管理器：始终没有有效会话，发起登录即通知登录失败
 */
public class DefaultLoginManager implements TLoginManager {

    private final CopyOnWriteArrayList<LoginListener> listeners = new CopyOnWriteArrayList<LoginListener>();

    @Override
    public void init() {
    }

    @Override
    public void destroy() {
        listeners.clear();
    }

    @Override
    public void login() {
        LoginEvent event = new LoginEvent();
        // Action 1 is the failure code of LoginEvent.
        event.setAction(1);
        event.setContext(getLoginContext());
        for (LoginListener listener : listeners) {
            listener.onLoginAction(event);
        }
    }

    @Override
    public void logout() {
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public LoginContext getLoginContext() {
        // A new empty context on each call, so every field reads null.
        return new LoginContext();
    }

    @Override
    public void addListener(LoginListener listener) {
        // A listener already in the list (by equals) is not added again, so it is notified once
        // per login.
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }
}
