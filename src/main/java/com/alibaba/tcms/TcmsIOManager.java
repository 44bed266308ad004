/*
 * Static shortcuts that start or stop the push connection on the TCMPushIO singleton; start passes
 * the application held in SysUtil.sApp.
 */
package com.alibaba.tcms;

import com.alibaba.wxlib.util.SysUtil;

/**
 * 建立、断开tcms长连接
 */
public class TcmsIOManager {

    public static void startTcmsConnection() {
        TCMPushIO.getInstance().startPush(SysUtil.sApp);
    }

    public static void stopTcmsConnection() {
        TCMPushIO.getInstance().stopPush();
    }
}
