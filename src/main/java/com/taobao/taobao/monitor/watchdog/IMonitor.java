/*
 * A marker interface with no methods, implemented by MainThreadMonitor.
 */
package com.taobao.taobao.monitor.watchdog;

public interface IMonitor {

}
