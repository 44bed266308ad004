/*
 * A serializable record of one login session. It holds cookies both as Cookie objects and as plain
 * strings, an expiry time, the owning user id, the session id and the refresh token. CacheSession
 * reads the last two.
 */
package com.alibaba.global.ovsapi.defaultimpl.model;

import java.io.Serializable;
import java.util.List;

import tb.ComponentRegistry;

public class UserLoginSession implements Serializable {
    public List<Cookie> cookieList;
    public long sessionExpiredTime;
    public String userId;
    public List<String> cookies;
    public String sid;
    public String refreshToken;

    static {
        ComponentRegistry.register(1788191938);
        ComponentRegistry.register(1028243835);
    }

    /**
     * Each list is printed through its own toString.
     */
    @Override
    public String toString() {
        return "UserLoginSession{" +
                "cookieList=" + cookieList +
                ", sessionExpiredTime=" + sessionExpiredTime +
                ", userId='" + userId + '\'' +
                ", cookies=" + cookies +
                ", sid='" + sid + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }
}
