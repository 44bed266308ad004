package com.alibaba.tcms.utils;

import android.content.Context;

import com.alibaba.wxlib.util.SysUtil;

/**
 * 进程名工具
 */
public class ProcessUtil {

    public static String getCurProcessName(Context context) {
        return SysUtil.getCurProcessName(context);
    }

    public static String getMainProcessName(Context context) {
        return context.getApplicationInfo().processName;
    }
}
