package com.ali.user.mobile.login.service;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.login.model.MtopMLoginTokenServiceResponseData;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

import java.util.Map;

public interface UserLoginService {
    /**
     * Interface constant, so it is implicitly static and final and shared by every implementation.
     */
    public static final String H5_QUERY_STRING = "aliusersdk_h5querystring";   

    public MtopMloginServiceLoginResponseData loginBySSOToken(LoginParam pLoginParam);

    public MtopMloginServiceLoginResponseData loginByToken(LoginParam pLoginParam);

    /**
     * appkey and userid identify the app and user the token is applied for.
     */
    public MtopMLoginTokenServiceResponseData applyToken(String appkey, String userid, Map<String, String> extParams);

    public MtopMloginServiceLoginResponseData unifyLoginWithTaobaoGW(LoginParam loginParam);

}
