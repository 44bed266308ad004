/*
 * The login session. checkSessionValid tells whether the stored session may be used,
 * onLoginSuccess replaces it, and injectCookie passes the server's cookies to the web container.
 */
package com.taobao.login4android.session;

/**
 * 登录会话
 */
public interface ISession {
    boolean checkSessionValid();

    String getSid();

    String getEcode();

    String getUserId();

    String getNick();

    String getUserName();

    String getHeadPicLink();

    String getOldUserId();

    String getOldNick();

    void appendEventTrace(String event);

    /**
     * userName comes fifth and is separate from nick; expires is stored as is, and
     * checkSessionValid reads it.
     */
    void onLoginSuccess(String sid, String ecode, String userId, String nick, String userName,
                        String headPicLink, long expires, String autoLoginToken);

    /**
     * 把服务端下发的cookie写入web容器，domains为空时写入cookie自带的域
     */
    void injectCookie(String[] cookies, String[] domains, boolean persist);
}
