/*
 * Declares a hook that inspects a login response and decides whether later filters still run.
 */
package com.ali.user.mobile.login.filter;

import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

public interface LoginFilter {

    /**
     * 是否过滤当前响应结果.
     * 
     * @param mobileUserInfo
     *            登录返回值实体
     * @return true表示会过滤当前响应结果，false继续执行后面的Filter
     */
    public boolean filter(UnifyLoginRes mobileUserInfo);
}
