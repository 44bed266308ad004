package com.taobao.android;

/**
 * An object that AliMonitorBalancedPool hands out again: clean empties it before it goes back,
 * fill sets it up when it is taken.
 */
public interface AliMonitorReusable {
    void clean();

    void fill(Object... params);
}
