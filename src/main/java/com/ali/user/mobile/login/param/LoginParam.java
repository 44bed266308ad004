/*
 * Serializable holder of login inputs, filled by setting its public fields directly since it has
 * no constructor or accessors, then passed to the login service calls.
 */
package com.ali.user.mobile.login.param;

import java.io.Serializable;
import java.util.Map;

public class LoginParam implements Serializable{

    /**
     * Fixed so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    public String             loginAccount;
    public String             loginPassword;
    public String             tid;
    public String             checkCodeId;
    public String             checkCode;
    public String             token;
    public String             tokenType;
    public String             ssoToken;
    public String             scene;
    public String             loginType;
    public long               havanaId;
    public boolean            isFromRegister;
    public boolean         isFoundPassword;
    public boolean            isFromAccount = false;
    /**
     * Boxed, so unlike havanaId, which defaults to 0, it can hold null.
     */
    public Long               alipayHid;
    public String             h5QueryString;
    public String             deviceTokenKey;
    /**
     * Holds one of the LoginValidType modes.
     */
    public LoginValidType     validateTpye;
    public String             alipayEnvJson;
    public String             taobaoEnvJson;
    public Map<String, String> externParams;
}
