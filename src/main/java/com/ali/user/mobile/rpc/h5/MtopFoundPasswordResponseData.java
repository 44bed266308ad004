/*
 * Password-recovery response: the mobile login URL, the password reset URL and secMobile, with an
 * untyped returnValue.
 */
package com.ali.user.mobile.rpc.h5;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/**
 * 找回密码的入口：手机号登录页和重置密码页的地址，secMobile为打码后的手机号
 */
public class MtopFoundPasswordResponseData extends BaseMtopResponseData<Object> {
    public String mobileLoginUrl;
    public String passwordFindUrl;
    public String secMobile;
}
