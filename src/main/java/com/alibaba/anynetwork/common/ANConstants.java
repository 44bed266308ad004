package com.alibaba.anynetwork.common;

/**
 * Process-wide switches shared by every user of this class.
 */
public class ANConstants {

    /**
     *true : 打开debug模式
     *false: 关闭debug模式
     */
    public static boolean DEBUG = false;

}
