/*
 * Holds the nick, session id, ecode and user id of one session as plain fields; every field is
 * null until set.
 */
package com.alibaba.taffy.core.login;

/**
 * 当前登录会话信息
 */
public class LoginContext {
    private String nick;
    private String sessionId;
    private String ecode;
    private String userId;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
