/*
 * A serializable holder for a user's profile fields; CacheSession.getUserId reads userId from it.
 */
package com.alibaba.global.ovsapi.defaultimpl.model;

import java.io.Serializable;

import tb.ComponentRegistry;

public class LoginUserDTO implements Serializable {
    public String phone;
    public String userName;
    public String userId;
    public String email;

    public String avatarImgUrl;
    /**
     * The newsletter opt-in flag, which stays false when never set.
     */
    public boolean enableNewsletter;

    static {
        ComponentRegistry.register(-733379115);
        ComponentRegistry.register(1028243835);
    }

    /**
     * Lists all six fields, wrapping each string value in single quotes and printing
     * enableNewsletter unquoted.
     */
    @Override
    public String toString() {
        return "LoginUserDTO{" +
                "phone='" + phone + '\'' +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", email='" + email + '\'' +
                ", avatarImgUrl='" + avatarImgUrl + '\'' +
                ", enableNewsletter=" + enableNewsletter +
                '}';
    }
}
