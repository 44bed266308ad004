package com.taobao.wopccore.service;

public interface IUserService {
    String getUserNick();

    enum LoginState {
        LOGIN_SUCCESS,
        LOGIN_FAILED,
        LOGIN_CANCEL,
    }
}
