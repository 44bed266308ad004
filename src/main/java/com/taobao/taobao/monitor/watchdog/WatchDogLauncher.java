package com.taobao.taobao.monitor.watchdog;

/**
 * 变形的看门狗启动器
 *
 */
public class WatchDogLauncher {

}
