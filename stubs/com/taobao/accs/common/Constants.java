/*
 * Stand-in for the ACCS push channel's constants (com.taobao.accs.common.Constants): the version code
 * that its events carry, here the stand-in's own.
 */
package com.taobao.accs.common;

public class Constants {
    public static final int SDK_VERSION_CODE = 1;
}
