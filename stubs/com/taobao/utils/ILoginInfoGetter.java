/*
 * Stand-in for the Alimama ad SDK's login info interface (com.taobao.utils.ILoginInfoGetter), an
 * ad service that is not rebuilt: how the SDK learns who is logged in.
 */
package com.taobao.utils;

public interface ILoginInfoGetter {
    LoginInfo getLoginUserInfo();

    LoginInfo getLastLoginUserInfo();
}
