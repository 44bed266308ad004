/*
 * Wraps a logged-in user and their session as a LoginState.SessionInfo and UserValidator.
 * getSession and getToken read the sid and refresh token from loginSession, getUserId reads
 * loginUserDTO, and check compares against tbUserId, which neither constructor sets.
 */
package com.alibaba.global.ovsapi.defaultimpl.model;

import com.taobao.tao.util.StringUtil;

import java.io.Serializable;

import tb.ComponentRegistry;
import tb.LoginState;
import tb.UserValidator;

public class CacheSession implements Serializable, LoginState.SessionInfo, UserValidator {
    public LoginUserDTO loginUserDTO;
    public UserLoginSession loginSession;
    public String tbUserId;

    static {
        ComponentRegistry.register(-582343650);
        ComponentRegistry.register(1028243835);
        ComponentRegistry.register(-2029846589);
        ComponentRegistry.register(777388180);
    }

    public CacheSession() {
    }

    public CacheSession(LoginUserDTO loginUserDTO, UserLoginSession loginSession) {
        this.loginUserDTO = loginUserDTO;
        this.loginSession = loginSession;
    }

    @Override
    public String getSession() {
        // A missing session yields an empty string, but a present session with a null sid still
        // returns null.
        if (loginSession == null) {
            return "";
        }
        return loginSession.sid;
    }

    @Override
    public String getUserId() {
        if (loginUserDTO == null) {
            return "";
        }
        return loginUserDTO.userId;
    }

    public String getToken() {
        if (loginSession == null) {
            return "";
        }
        return loginSession.refreshToken;
    }

    @Override
    public String toString() {
        return "CacheSession{" +
                "loginUserDTO=" + loginUserDTO +
                "\n, loginSession=" + loginSession +
                "\n, tbUserId='" + tbUserId + '\'' +
                '}';
    }

    @Override
    public boolean check(String userId) {
        // Returns false for null or empty input, so two unset ids never match. For example,
        // check("42") is true only when tbUserId equals "42".
        return !StringUtil.isEmpty(userId) && userId.equals(tbUserId);
    }
}
