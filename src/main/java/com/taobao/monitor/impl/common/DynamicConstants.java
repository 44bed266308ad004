package com.taobao.monitor.impl.common;

/**
 * Switches of APM that may change while the app runs.
 */
public class DynamicConstants {

    /**
     * 是否把页面可见信息写到文件并显示在页面上; off unless turned on
     */
    public static boolean needFileLog = false;
}
