/*
 * Stand-in for the login server's login answer (Ali user SDK, rpc.login.model.LoginReturnData):
 * data is the session (AliUserResponseData as JSON); an answer that needs a check in a web page
 * carries its h5Url, token and scene instead.
 */
package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;

public class LoginReturnData implements Serializable {
    public String data;
    public String h5Url;
    public String token;
    public String scene;
}
