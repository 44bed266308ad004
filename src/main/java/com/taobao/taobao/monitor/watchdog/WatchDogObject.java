package com.taobao.taobao.monitor.watchdog;

/**
 * 变形的看门狗任务
 *
 */
public class WatchDogObject{
}
