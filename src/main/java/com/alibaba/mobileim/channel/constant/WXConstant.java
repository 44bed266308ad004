/*
 * Channel-layer constants grouped in nested classes: the default OpenIM app id, an error value for
 * customer-service status, and a builder for login error text.
 */
package com.alibaba.mobileim.channel.constant;

/**
 * 通道层常量
 */
public class WXConstant {

    public static class APPID {
        /** 默认的OpenIM appId，接入方以其他appId初始化时被替换 */
        public static int APPID_OPENIM = 2;
    }

    /** 客服服务状态 */
    public static class E_SERVICE_STATUS {
        public static final byte E_SERVICE_STATUS_ERR = -1;
    }

    public static class LOGONTYPE {
        public static String getErrorDescription(int errCode) {
            // For example, code 5 gives the text "login error, code 5".
            return "login error, code " + errCode;
        }
    }
}
