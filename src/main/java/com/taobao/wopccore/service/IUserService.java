package com.taobao.wopccore.service;

public interface IUserService {
    String getUserId();

    enum LoginState {
        LOGIN_SUCCESS,
        LOGIN_FAILED,
        LOGIN_CANCEL,
    }
}
