/*
 * Holds a shared log tag as a public static constant.
 */
package com.taobao.rxm.common;

public class Constant {
    public static final String RX_LOG = "RxSysLog";
}
