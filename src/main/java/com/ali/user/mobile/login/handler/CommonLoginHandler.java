/*
 * Declares login-page actions: open password recovery or registration from a Context, or start a
 * login, optionally needing an SSO token.
 */
package com.ali.user.mobile.login.handler;

import android.content.Context;

import com.ali.user.mobile.register.param.RegistParam;

public interface CommonLoginHandler {

    public void toForgetPassword(Context pContext);

    public void toRegist(Context pContext, RegistParam registParam);
    
    public void login(boolean needSsoToken);
}
