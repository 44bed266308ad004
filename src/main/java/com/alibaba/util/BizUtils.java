/*
 * Holds two business checks: whether a user id equals the account id read from string resources,
 * and whether the static app id is 1 or 2.
 */
package com.alibaba.util;

import android.text.TextUtils;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

/**
 * 一些业务相关的工具类
 */
public class BizUtils {

    /**
     * 账号是否为配置的机器人账号
     *
     * @param userId 账号id.
     */
    public static boolean isXWRobot(String userId) {
        return TextUtils.equals(userId, SysUtil.getApplication().getString(R.string.aliyw_chat_root));
    }

    public static boolean isShowXWRobot() {
        return SysUtil.sAPPID == 2 || SysUtil.sAPPID == 1;
    }

}
