package com.taobao.monitor.impl.data.newvisible;

/**
 * Shows a line of page visibility information.
 */
public interface IConsole {
    void showInfo(String info);
}
