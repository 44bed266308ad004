/*
 * String constants naming login token types; SSO_TOKEN and ALIPAY_TOKEN share one value.
 */
package com.ali.user.mobile.login.param;

public class LoginTokenType {
    public final static String MLOGIN_TOKEN = "mloginToken";
    public static final String SSO_TOKEN = "ssoToken";
    public static final String ALIPAY_TOKEN = "ssoToken";
}
