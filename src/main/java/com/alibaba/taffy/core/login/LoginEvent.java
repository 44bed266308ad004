/*
 * Carries a login action code and the session context to LoginListener.onLoginAction.
 */
package com.alibaba.taffy.core.login;

/**
 * 登录事件，action：0 成功，1 失败，2 取消，3 登出
 */
public class LoginEvent {
    private int action;
    private LoginContext context;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public LoginContext getContext() {
        return context;
    }

    public void setContext(LoginContext context) {
        this.context = context;
    }
}
