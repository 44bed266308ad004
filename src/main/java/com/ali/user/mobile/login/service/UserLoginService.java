/*
 * Declares the client's login operations: logging in by SSO token, by token, or through a unified
 * gateway call, applying for tokens, and binding an account with a password. Each login call takes
 * a LoginParam and returns UnifyLoginRes.
 */
package com.ali.user.mobile.login.service;

import com.ali.user.mobile.login.param.LoginParam;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;
import com.alipay.aliusergw.biz.shared.processer.login.ApplyTokenRes;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

import java.util.Map;

public interface UserLoginService {
    public static final String H5_QUERY_STRING = "aliusersdk_h5querystring";   

    public UnifyLoginRes loginBySSOToken(LoginParam pLoginParam);

    public UnifyLoginRes loginByToken(LoginParam pLoginParam);

    /**
     * Overloaded with applyToken(sid, ecode); this form takes an app key, user id and extra
     * parameters.
     */
    public ApplyTokenRes applyToken(String appkey, String userid, Map<String, String> extParams);

    public AccountBindRes bindingAccount(String account, String password);

    /**
     * sid and ecode identify the session the token is applied for.
     */
    public ApplyTokenRes applyToken(String sid, String ecode);

    public UnifyLoginRes unifyLoginWithTaobaoGW(LoginParam loginParam);

}
