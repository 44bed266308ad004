/*
 * Hooks for each outcome of a login: filtering, post-success, failure and cancellation. Each of
 * these hooks gets a finish caller, and the defaults end the step at once by calling
 * notifyPacelable on it.
 */
package com.ali.user.mobile.login;

import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

/**
 * 登录回调接口
 */
public interface OnLoginCaller {

    /**
     * 是否保存登录历史
     * 
     * @return 是否保存登录历史
     */
    boolean isSaveHistory();

    /**
     * 登录失败
     */
    void failLogin();

    /**
     * 预留登录钩子
     * @param loginReturnData
     * @param loginCaller
     */
    void filterLogin(UnifyLoginRes loginReturnData, NotifyFinishCaller loginCaller);

    /**
     * 登录成功后的钩子，默认直接结束这一步
     */
    default void postFinishLogin(UnifyLoginRes loginReturnData, AbsNotifyFinishCaller loginCaller) {
        // A null argument ends the step with no result attached.
        loginCaller.notifyPacelable(null);
    }

    /**
     * 登录失败，结束后回调loginCaller
     */
    default void failLogin(AbsNotifyFinishCaller loginCaller) {
        // The no-argument failLogin runs first, so its handling is done before the step is ended.
        failLogin();
        loginCaller.notifyPacelable(null);
    }

    /**
     * 取消登录，默认直接结束这一步
     */
    default void cancelLogin(AbsNotifyFinishCaller loginCaller) {
        loginCaller.notifyPacelable(null);
    }

}
