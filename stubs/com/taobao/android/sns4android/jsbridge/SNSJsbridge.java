/*
 * Stand-in for the SNS login module's JS bridge (sns4android.jsbridge.SNSJsbridge): the error codes
 * and messages it answers pages with.
 */
package com.taobao.android.sns4android.jsbridge;

public class SNSJsbridge {
    public static final int SYSTEM_ERROR_CODE = -1;
    public static final String SYSTEM_ERROR_MESSAGE = "system error";
    public static final int RPC_GET_COOKIE_ERROR_CODE = -2;
    public static final String RPC_GET_COOKIE_ERROR_MESSAGE = "get cookie error";
}
