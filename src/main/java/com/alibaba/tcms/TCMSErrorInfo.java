/*
 * Message texts placed in TCMResult msg; the actions send MSG_PARAM_ERROR together with code 2.
 */
package com.alibaba.tcms;

/**
 * tcms服务返回的错误描述
 */
public class TCMSErrorInfo {
    public static final String MSG_PARAM_ERROR = "param error";
    public static final String MSG_TYPE_ERROR = "unknown command type";
    public static final String MSG_NO_NETWORK_ERROR = "network is not available";
    public static final String MSG_NO_LOGIN_ERROR = "push channel is not logged in";
}
