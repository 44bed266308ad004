/*
 * Start and stop hooks that startService and destoryService call on the fence listeners.
 */
package com.taobao.geofence.service;

public interface LifeCycle {

    public void start();

    public void destory();
}
