package com.taobao.tao.remotebusiness.auth;

/**
 * What an open-platform request asks to be authorized for: the app's key and the request's auth
 * parameters (a JSON text).
 */
public class AuthParam {
    public String openAppKey;
    public String bizParam;

    public AuthParam(String openAppKey, String bizParam) {
        this.openAppKey = openAppKey;
        this.bizParam = bizParam;
    }
}
