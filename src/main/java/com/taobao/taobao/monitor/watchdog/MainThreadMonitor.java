/*
 * An empty implementation of the IMonitor marker interface; it declares no state or behaviour.
 */
package com.taobao.taobao.monitor.watchdog;

public class MainThreadMonitor implements IMonitor{
}
