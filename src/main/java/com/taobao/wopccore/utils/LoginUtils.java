/*
 * Exposes the current user's id and session id from the registered IUserService. Both return null
 * when WopcServiceManager has no such service.
 */
package com.taobao.wopccore.utils;

import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.service.IUserService;

/**
 * 暴露给外层使用的login工具类
 */
public class LoginUtils {

    public static String getUserId() {
        IUserService userService = WopcServiceManager.getService(IUserService.class);
        if (userService != null) return userService.getUserId();
        else return null;
    }

    public static String getSid() {
        IUserService userService = WopcServiceManager.getService(IUserService.class);
        return userService != null ? userService.getSid() : null;
    }
}
