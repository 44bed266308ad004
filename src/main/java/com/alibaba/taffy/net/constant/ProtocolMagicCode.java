package com.alibaba.taffy.net.constant;

/**
 * 网络协议魔术代码
 */
public class ProtocolMagicCode {

    /** 未定义 */
    public static int UNKNOWN = 0;

    /** http协议 */
    public static int HTTP = 100;

    /** https协议 */
    public static int HTTPS = 200;

    /** spdy协议 */
    public static int SPDY = 300;

    /** mtop协议 */
    public static int MTOP = 400;

}
