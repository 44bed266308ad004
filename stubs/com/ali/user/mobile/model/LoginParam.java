/*
 * Stand-in for the login SDK's token login parameters (Ali user SDK, model.LoginParam): the token
 * to log in with and the site it belongs to.
 */
package com.ali.user.mobile.model;

import java.io.Serializable;

public class LoginParam implements Serializable {
    public String token;
    public int loginSite;
}
