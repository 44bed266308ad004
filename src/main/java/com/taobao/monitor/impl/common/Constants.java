/*
 * Shared monitoring constants: a needFragment flag set to false, plus string keys that each equal
 * their own name, except APP_VERSION, which is "appVersion".
 */
package com.taobao.monitor.impl.common;

/**
 * Constants of APM
 *
 */
public interface Constants {

    /**
     * 是否需要使用Fragment监听页面信息流程
     */
    boolean needFragment = false;

    String DEFAULT_LAUNCHER_ACTIVITY_NAME = "DEFAULT_LAUNCHER_ACTIVITY_NAME";
    String APM_PROCEDURE_IMPL = "APM_PROCEDURE_IMPL";

    String LAST_TOP_ACTIVITY = "LAST_TOP_ACTIVITY";

    String APP_VERSION = "appVersion";

}
