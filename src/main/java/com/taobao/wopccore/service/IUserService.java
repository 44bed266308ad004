package com.taobao.wopccore.service;

public interface IUserService {
    String getUserId();

    /** the signed-in user's session id */
    String getSid();

    enum LoginState {
        LOGIN_SUCCESS,
        LOGIN_FAILED,
        LOGIN_CANCEL,
    }
}
