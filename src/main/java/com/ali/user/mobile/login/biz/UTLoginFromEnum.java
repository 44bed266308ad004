/*
 * Source of a login as reported in tracking events.
 */
package com.ali.user.mobile.login.biz;

/**
 * 登录埋点的来源：普通登录、邮箱注册后登录、手机注册后登录
 */
public enum UTLoginFromEnum {
    login,
    emailReg,
    mobileReg
}
