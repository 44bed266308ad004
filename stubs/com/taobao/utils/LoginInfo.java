/*
 * Stand-in for the Alimama ad SDK's login info (com.taobao.utils.LoginInfo), an ad service that
 * is not rebuilt: a user's nick and id.
 */
package com.taobao.utils;

public class LoginInfo {
    public String nickname;
    public String userId;
}
