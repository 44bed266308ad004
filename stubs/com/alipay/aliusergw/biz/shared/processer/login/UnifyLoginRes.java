/*
 * Stand-in for the reply model of the Alipay user gateway's unified login (aliusergw
 * UnifyLoginService.unifyLogin). Filled from the login server's JSON reply.
 */
package com.alipay.aliusergw.biz.shared.processer.login;

import java.io.Serializable;
import java.util.Map;

public class UnifyLoginRes implements Serializable {
    /** "200" on success */
    public String code;
    public String msg;
    public String actionType;
    public String tbLoginId;
    public String checkCodeId;
    public String checkCodeUrl;
    public String h5Url;
    public String scene;
    public String token;
    /** session data of the logged-in user, as JSON */
    public String data;
    public Map<String, String> extMap;
}
