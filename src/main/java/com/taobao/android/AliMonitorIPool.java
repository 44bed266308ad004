package com.taobao.android;

/**
 * 标记使用池技术的类；
 */
interface AliMonitorIPool {
}
