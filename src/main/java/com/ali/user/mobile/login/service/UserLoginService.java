package com.ali.user.mobile.login.service;

import com.ali.user.mobile.login.param.LoginParam;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;
import com.alipay.aliusergw.biz.shared.processer.login.ApplyTokenRes;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

public interface UserLoginService {
    /**
     * Interface constant, so it is implicitly static and final and shared by every implementation.
     */
    public static final String H5_QUERY_STRING = "aliusersdk_h5querystring";   

    public AccountBindRes bindingAccount(String account, String password);

    /**
     * sid and ecode identify the session the token is applied for.
     */
    public ApplyTokenRes applyToken(String sid, String ecode);

    public UnifyLoginRes unifyLoginWithTaobaoGW(LoginParam loginParam);

}
