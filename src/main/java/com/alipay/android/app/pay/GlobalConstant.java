/*
 * Fixed settings for the cashier client: gateway URL, HTTP timeouts and buffer size, and version
 * and app identifiers.
 */
package com.alipay.android.app.pay;

/**
 * 收银台全局常量，部分值运行中可被服务端下发的值替换
 */
public class GlobalConstant {
    public static final boolean DEBUG = false;

    public static final String MSP_VERSION = "3.0.0";

    public static final String APPID = "10000111";

    public static final String SDK_TYPE = "AliChannelInfo";

    public static final String SID = "";

    public static final int TID_COUNT = 10;

    public static final String HTTP_URL = "https://mobilegw.alipay.com/gateway.do";

    /**
     * Starts as the default gateway, but because it is non-final it can be reassigned at runtime.
     */
    public static String EXTERNAL_PROVIDED_HTTP_URL = HTTP_URL;

    /**
     * 30 * 1000 milliseconds is 30 seconds; the socket read timeout below uses the same value.
     */
    public static final int HTTP_CONNECTION_TIMEOUT = 30 * 1000;

    public static final int HTTP_SO_TIMEOUT = 30 * 1000;

    public static final int HTTP_SOCKET_BUFFER_SIZE = 8 * 1024;

    // 服务端下发后替换
    public static String RSA_PUBLIC = "";

    /**
     * Non-final and empty until code assigns it at runtime.
     */
    public static String KERNEL_VERSION = "";
}
