/*
 * Keeps the login session in one private SharedPreferences file, so it survives a process restart.
 * One shared instance is created lazily and built on the application context. onLoginSuccess
 * writes every field, clearSessionInfo removes them all except the old-user keys and the event
 * trace, and checkSessionValid reads the sid and the expiry to decide whether the session can be
 * used. The class also keeps a capped event trace and copies server cookies into the WebView
 * CookieManager.
 */
package com.taobao.login4android.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * 登录会话，保存在SharedPreferences里，进程重启后仍然有效直到过期
 */
public class SessionManager implements ISession {
    private static final String PREF_NAME = "login4android_session";
    private static final String SID = "sid";
    private static final String ECODE = "ecode";
    private static final String USER_ID = "userId";
    private static final String NICK = "nick";
    private static final String USER_NAME = "userName";
    private static final String HEAD_PIC_LINK = "headPicLink";
    /**
     * The stored key name differs from the constant's name; existing saved data depends on
     * "sessionExpiredTime" staying the same.
     */
    private static final String EXPIRES = "sessionExpiredTime";
    private static final String AUTO_LOGIN_TOKEN = "autoLoginToken";
    /**
     * Not removed by clearSessionInfo, so it outlives a logout.
     */
    private static final String OLD_USER_ID = "oldUserId";
    private static final String OLD_NICK = "oldNick";
    private static final String EVENT_TRACE = "eventTrace";

    /**
     * Guarded by the synchronized getInstance; the context passed after the first call is ignored.
     */
    private static SessionManager sInstance;
    private final SharedPreferences mPrefs;

    private SessionManager(Context context) {
        // The application context keeps the singleton from holding on to an Activity.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SessionManager(context);
        }
        return sInstance;
    }

    /**
     * sid存在且未过期（过期时间单位为秒，0表示不过期）
     */
    @Override
    public boolean checkSessionValid() {
        // A missing or empty sid makes the session invalid whatever the expiry says.
        if (TextUtils.isEmpty(getSid())) {
            return false;
        }
        long expires = mPrefs.getLong(EXPIRES, 0);
        // The expiry is in seconds and the clock is converted to match: with expires 1000, the
        // time 999500 ms gives 999 < 1000 and is valid, while 1000000 ms gives 1000 and is not; 0
        // means no expiry.
        return expires == 0 || System.currentTimeMillis() / 1000 < expires;
    }

    /**
     * 登录成功后保存会话，旧的用户信息记为oldUserId/oldNick
     */
    @Override
    public void onLoginSuccess(String sid, String ecode, String userId, String nick, String userName,
                               String headPicLink, long expires, String autoLoginToken) {
        // All the fields go into one editor and are applied together. apply updates the in-memory
        // values at once and writes to disk in the background.
        mPrefs.edit()
                .putString(SID, sid)
                .putString(ECODE, ecode)
                .putString(USER_ID, userId)
                .putString(NICK, nick)
                .putString(USER_NAME, userName)
                .putString(HEAD_PIC_LINK, headPicLink)
                .putLong(EXPIRES, expires)
                .putString(AUTO_LOGIN_TOKEN, autoLoginToken)
                .putString(OLD_USER_ID, userId)
                .putString(OLD_NICK, nick)
                .apply();
    }

    /**
     * 退出登录时清除会话，保留oldUserId/oldNick
     */
    public void clearSessionInfo() {
        // The old-user keys and the event trace are kept, so getOldUserId and getOldNick still
        // answer after this.
        mPrefs.edit()
                .remove(SID)
                .remove(ECODE)
                .remove(USER_ID)
                .remove(NICK)
                .remove(USER_NAME)
                .remove(HEAD_PIC_LINK)
                .remove(EXPIRES)
                .remove(AUTO_LOGIN_TOKEN)
                .apply();
    }

    public String getAutoLoginToken() {
        return mPrefs.getString(AUTO_LOGIN_TOKEN, null);
    }

    @Override
    public String getSid() {
        return mPrefs.getString(SID, null);
    }

    @Override
    public String getEcode() {
        return mPrefs.getString(ECODE, null);
    }

    @Override
    public String getUserId() {
        return mPrefs.getString(USER_ID, null);
    }

    @Override
    public String getNick() {
        // Unlike the other getters, this one gives "" rather than null when no nick is stored.
        return mPrefs.getString(NICK, "");
    }

    @Override
    public String getUserName() {
        return mPrefs.getString(USER_NAME, null);
    }

    @Override
    public String getHeadPicLink() {
        return mPrefs.getString(HEAD_PIC_LINK, null);
    }

    @Override
    public String getOldUserId() {
        return mPrefs.getString(OLD_USER_ID, null);
    }

    @Override
    public String getOldNick() {
        return mPrefs.getString(OLD_NICK, null);
    }

    /**
     * 记录登录事件轨迹，排查会话问题用
     */
    @Override
    public void appendEventTrace(String event) {
        String trace = mPrefs.getString(EVENT_TRACE, "");
        // The trace is cut to its last 2048 chars before the append, so a 3000-char trace keeps
        // its final 2048 and then gains the event. The stored string can therefore go past 2048 by
        // the event's length.
        if (trace.length() > 2048) {
            trace = trace.substring(trace.length() - 2048);
        }
        mPrefs.edit().putString(EVENT_TRACE, trace + event).apply();
    }

    @Override
    public void injectCookie(String[] cookies, String[] domains, boolean persist) {
        // A null array returns before CookieManager is touched, so nothing is flushed either.
        if (cookies == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        for (String cookie : cookies) {
            // With no domains given, each cookie is set under its own Domain attribute. Otherwise
            // each cookie is set once for every listed domain.
            if (domains == null || domains.length == 0) {
                cookieManager.setCookie(cookieDomain(cookie), cookie);
            } else {
                for (String domain : domains) {
                    cookieManager.setCookie(domain, cookie);
                }
            }
        }
        // flush writes the cookies to storage now and not later.
        if (persist) {
            cookieManager.flush();
        }
    }

    /**
     * cookie里Domain=的值，没有时为空串
     */
    private static String cookieDomain(String cookie) {
        // The attribute is matched without regard to case after trimming: "a=b; Path=/;
        // domain=.x.com" gives ".x.com", and the 7 is the length of "Domain=".
        for (String part : cookie.split(";")) {
            String item = part.trim();
            if (item.regionMatches(true, 0, "Domain=", 0, 7)) {
                return item.substring(7);
            }
        }
        return "";
    }
}
