package com.alibaba.taffy.core.login;

/**
 * 登录状态监听
 */
public interface LoginListener {
    /**
     * @param event 登录事件，action：0 成功，1 失败，2 取消，3 登出
     */
    void onLoginAction(LoginEvent event);
}
