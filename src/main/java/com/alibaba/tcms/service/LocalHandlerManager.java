/*
 * Eagerly created singleton whose getHandler returns whatever DataBaseUtils.getHandler returns.
 */
package com.alibaba.tcms.service;

import android.os.Handler;

import com.alibaba.tcms.database.DataBaseUtils;

public class LocalHandlerManager {

    private static LocalHandlerManager instance = new LocalHandlerManager();

    public static LocalHandlerManager getInstance() {
        return instance;
    }

    /**
     * 主线程外启动线程没有looper，不能生成handle，要在主线程生成handler
     */
    public Handler getHandler() {
        return DataBaseUtils.getHandler();
    }

    public void quit() {
    }
}
